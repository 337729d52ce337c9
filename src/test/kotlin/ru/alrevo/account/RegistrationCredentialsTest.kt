/*
 * Covers the credentials form opened at EnterPoint.REG_CREDENTIAL: loading and choosing countries,
 * validating fields and enabling the button, the risk warning, the agreement link, and the
 * hand-off to the code step through the router params. Every test waits for the country spinner to
 * fill, because countries arrive asynchronously. Errors the server names, either a registered
 * e-mail at the form or a taken phone at the code step, keep or bring the user back on the form
 * with a mark. The last test also checks that re-entering the code step while a countdown runs
 * requests no new code.
 */
package ru.alrevo.account

import android.content.Intent
import java.time.Duration
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.user_credential.RiskWarningDialogFragment
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryModel

@RunWith(RobolectricTestRunner::class)
class RegistrationCredentialsTest {

    private val env = AccountTestEnv()

    @After
    fun tearDown() = env.stop()

    /** The credentials step, as the onboarding opens it, filled in with [phone]. */
    private fun openFilledForm(phone: String) = env.open(EnterPoint.REG_CREDENTIAL).apply {
        await { (findViewById<Spinner>(R.id.spCountry).adapter?.count ?: 0) > 0 }
        type(R.id.etFirstName, "Ann")
        type(R.id.etLastName, "Lee")
        type(R.id.etPhone, phone)
        type(R.id.etEmail, "ann@example.com")
        type(R.id.etRegPassword, "secret123")
    }

    @Test
    fun credentialsFromTheFormGoToTheCodeStep() {
        val activity = env.open(EnterPoint.REG_CREDENTIAL)
        await { (activity.findViewById<Spinner>(R.id.spCountry).adapter?.count ?: 0) > 0 }
        // Countries with the letter flag are dropped; geo IP picks GB for the English locale.
        val spinner = activity.findViewById<Spinner>(R.id.spCountry)
        // Four countries remain after the filtering described above.
        assertEquals(4, spinner.adapter.count)
        assertEquals("United Kingdom", (spinner.selectedView as TextView).text.toString())

        activity.type(R.id.etFirstName, "Ann")
        activity.type(R.id.etLastName, "Lee")
        activity.type(R.id.etPhone, "+44 7700 900123")
        activity.type(R.id.etEmail, "ann@example.com")
        // Every field except the password is filled, and next stays disabled until the password is
        // typed.
        assertFalse(activity.findViewById<TextView>(R.id.btn_next).isEnabled)
        activity.type(R.id.etRegPassword, "secret123")
        assertTrue(activity.findViewById<TextView>(R.id.btn_next).isEnabled)

        activity.click(R.id.btnRiskWarning)
        // single() also asserts that exactly one warning dialog is showing.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<RiskWarningDialogFragment>().single()
        dialog.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is RiskWarningDialogFragment })

        val agreement = activity.findViewById<TextView>(R.id.tvAgreement).text as Spanned
        // The agreement text carries exactly one clickable span, and clicking it must start a
        // browser view intent on the application.
        agreement.getSpans(0, agreement.length, ClickableSpan::class.java).single().onClick(activity.findViewById(R.id.tvAgreement))
        val browser = shadowOf(env.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // the custom environment's web host
        assertEquals(env.server.baseUrl + "docs/Exinity-FXTM-Marketing-Policy-Statement", browser.dataString)

        activity.click(R.id.btn_next)
        await { activity.has(R.id.etCode) }
        // The code step receives the model through the router params, so the values checked here
        // are what it works with.
        val model = env.manager.router.params["user_credential_model"] as UserCredentialModel
        assertEquals("ann@example.com", model.email)
        assertEquals("GB", model.country)
        assertEquals("Ann", model.originalFirstName)
        // Opening the code step requests a code, stored under the phone's digits.
        await { env.codes().containsKey("447700900123") }
    }

    @Test
    fun countriesShowOnceAfterTheBackgroundAndAChoiceAtTheTopIsKeptWhenTheFormOpensAgain() {
        val form = env.openController(EnterPoint.REG_CREDENTIAL)
        val spinner = form.get().findViewById<Spinner>(R.id.spCountry)
        await { (spinner.adapter?.count ?: 0) > 0 }
        // back from the background the form loads again, each country still listed once
        val loaded = env.manager.router.params["form_geo_response"]
        // Sends the activity to the background and back, in lifecycle order.
        form.pause().stop().restart().start().resume()
        await { env.manager.router.params["form_geo_response"].let { it != null && it !== loaded } }
        // The count is still four, so a reload replaces the list instead of appending to it.
        assertEquals(4, spinner.adapter.count)

        // Position 0 is the top entry, and the saved preference must then name CN.
        spinner.setSelection(0)
        // The choice is persisted under field_country, and the form opened next must prefer it
        // over the geo IP answer.
        await { AlrevoSdk.instance.prefRepository.restore("field_country", CountryModel::class.java, CountryModel())?.code2l == "CN" }
        // geo IP names United Kingdom, but the user's saved choice stays
        val again = env.open(EnterPoint.REG_CREDENTIAL).findViewById<Spinner>(R.id.spCountry)
        await { (again.adapter?.count ?: 0) > 0 }
        assertEquals("China", (again.selectedView as TextView).text.toString())
    }

    @Test
    fun invalidFieldsAreMarkedAndARegisteredEmailStays() {
        env.addClient("ann@example.com", "secret123")
        // A two-digit phone fails local validation, so the click only sets a field error.
        val activity = openFilledForm(phone = "12")
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        assertEquals("Enter a valid phone number", activity.findViewById<TextView>(R.id.etPhone).error)

        activity.type(R.id.etPhone, "+44 7700 900123")
        activity.click(R.id.btn_next)
        // A registered e-mail is reported in a dialog, and the form stays on screen without
        // reaching the code step.
        await { shownDialogMessage() == "This e-mail address is already registered." }
        assertTrue(activity.has(R.id.btn_next))
        assertFalse(activity.has(R.id.etCode))
    }

    @Test
    fun aPhoneTheServerHasIsMarkedAndBackOnTheCodeStepTheCountdownRunsOnToResend() {
        env.addClient("bob@example.com", "secret123")
        val activity = openFilledForm(phone = "+44 7700 900999")
        activity.click(R.id.btn_next)
        // the code step's countdown shows once the app has the server's answer
        await { activity.has(R.id.etCode) && activity.findViewById<TextView>(R.id.tvTimer).isShown }
        // The correct code is sent, so the failure that follows comes from the phone check rather
        // than from the code.
        activity.type(R.id.etCode, env.codes()["447700900999"]!!["code"] as String)
        activity.click(R.id.btnRegister)

        // UNIQUENESS_ERROR: back on the credentials, the restored phone keeps its mark until edited
        await { activity.has(R.id.etPhone) && activity.findViewById<EditText>(R.id.etPhone).text.isNotEmpty() }
        val phone = activity.findViewById<EditText>(R.id.etPhone)
        assertEquals("+44 7700 900999", phone.text.toString())
        assertEquals("Enter a valid phone number", phone.error)
        activity.type(R.id.etPhone, "+44 7700 900123")
        // Editing the phone clears its mark.
        assertNull(phone.error)
        activity.type(R.id.etRegPassword, "secret123")

        // within the countdown the code step asks for no code but shows what is left, then resend
        activity.click(R.id.btn_next)
        await { activity.has(R.id.etCode) }
        // Re-entering within the countdown shows the timer instead of the resend button.
        assertTrue(activity.findViewById<TextView>(R.id.tvTimer).isShown)
        assertFalse(activity.findViewById<TextView>(R.id.btnResend).isShown)
        // A minute of main-looper time lets the countdown run out, after which resend appears.
        idle(Duration.ofMinutes(1))
        assertTrue(activity.findViewById<TextView>(R.id.btnResend).isShown)
        // No code was issued for the new phone, because the step was entered while the countdown
        // ran.
        assertFalse(env.codes().containsKey("447700900123"))
    }
}
