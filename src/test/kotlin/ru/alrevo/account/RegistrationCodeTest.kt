/*
 * Exercises the registration code step, opened directly at EnterPoint.REG_CODE with a prepared
 * UserCredentialModel. It checks how SMS consent fills in the code, how the server's code errors
 * appear, and that an invalid phone gets no code. The stub server's issued codes are read back
 * through env.codes(), keyed by the phone's digits, so a test can type the real code. A successful
 * registration ends the flow AUTHORIZED and stores the client. It also lets an already-running
 * OnboardingActivity start MainActivity on the profile page.
 */
package ru.alrevo.account

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import ru.alrevo.accountComponent.R
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingActivity
import ru.alrevo.mobile.tradingplatform.ui.NavigationPage
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel

@RunWith(RobolectricTestRunner::class)
class RegistrationCodeTest {

    private val env = AccountTestEnv()

    @After
    fun tearDown() = env.stop()

    /**
     * Builds the model the credentials step would pass on, with filled defaults; the phone
     * parameter lets a test supply a number the server rejects.
     */
    private fun model(phone: String = "+44 7700 900123", email: String = "ann@example.com") =
        UserCredentialModel().apply {
            attachField("first_name", "Ann")
            attachField("last_name", "Lee")
            attachField("mobile_phone", phone)
            attachField("email", email)
            attachField("reg_password", "secret123")
            attachField("country", "GB")
        }

    /**
     * The model is passed under the same params key that the credentials step leaves in the
     * router.
     */
    private fun openCodeStep(model: UserCredentialModel = model()) =
        env.open(EnterPoint.REG_CODE, mapOf("user_credential_model" to model))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theIssuedCodeRegistersTheClientAndEndsTheFlowAuthorized() {
        val states = env.manager.authObserver.test()
        // The onboarding waits for the flow's end to move on.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val activity = openCodeStep()
        // the countdown shows once the app has the server's answer
        await { text(activity, R.id.tvTimer).contains("01:00") }

        // SmsRetriever's broadcast opens the consent screen; the SMS it returns fills the code.
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent))
        idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(consent.action, started.intent.action)
        // The code is looked up under 447700900123, the digits of +44 7700 900123, which the
        // stored client's mobile_phone must also equal.
        val code = env.codes()["447700900123"]!!["code"] as String
        // Returning RESULT_OK with an SMS sentence that embeds the code models the user granting
        // consent, and the screen must extract only the code from it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is $code"))
        assertEquals(code, text(activity, R.id.etCode))

        activity.click(R.id.btnRegister)
        await { activity.isFinishing }
        assertEquals(AuthState.AUTHORIZED, states.values().last())
        val client = env.clients()["ann@example.com"]!!
        assertEquals(client["client_id"], env.manager.provideClientData()?.clientId)
        assertEquals("447700900123", client["mobile_phone"])
        // The onboarding activity, not the account activity, starts MainActivity and passes
        // NavigationPage.PROFILE as the requested page.
        val main = shadowOf(onboarding).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals(NavigationPage.PROFILE, main.getSerializableExtra("requested_page_key"))
    }

    @Test
    fun codeErrorsAsTheServerNamesThem() {
        // TIMER_ERROR: a resend within the countdown shows the time left.
        val activity = openCodeStep()
        await { activity.findViewById<TextView>(R.id.tvTimer).isShown }
        activity.findViewById<TextView>(R.id.btnResend).performClick()
        // The pattern accepts 00 or 01 minutes because the countdown may have ticked before the
        // toast appears.
        val timeLeft = Regex("A new code can be requested in 0[01]:\\d\\d\\.")
        await { ShadowToast.getTextOfLatestToast()?.matches(timeLeft) == true }

        // A wrong code stays on the screen with the server's text.
        activity.type(R.id.etCode, "0000")
        activity.click(R.id.btnRegister)
        await { text(activity, R.id.tvAccountError) == "The code is not correct." }
        assertEquals("The code is not correct.", text(activity, R.id.tvAccountError))
        // A wrong code leaves the flow running, so the same activity can try again below.
        assertTrue(!activity.isFinishing)

        // ALREADY_CLIENT offers login or password restore; login opens the login screen.
        env.addClient("ann@example.com", "secret123")
        activity.type(R.id.etCode, env.codes()["447700900123"]!!["code"] as String)
        activity.click(R.id.btnRegister)
        await { shownDialogMessage() == "You are already our client. Log in or restore the password." }
        // The positive button is the login choice, which must replace the code screen with the
        // login fields.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        await { activity.has(R.id.etLogin) }
        assertTrue(activity.has(R.id.etLogin))
    }

    @Test
    fun anInvalidPhoneGetsNoCode() {
        val activity = openCodeStep(model(phone = "123"))
        await { text(activity, R.id.tvAccountError).isNotEmpty() }
        assertEquals("The code was not sent: the phone number is not valid.", text(activity, R.id.tvAccountError))
        // An empty codes() map shows that the server issued nothing for the rejected phone.
        assertTrue(env.codes().isEmpty())
    }
}
