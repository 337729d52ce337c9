/*
 * Walks a new user from the launcher through onboarding into the account screens and on to main,
 * against a stub server whose state maps the cases seed and read. Each case gets a new SDK and
 * stub from the server field, since JUnit makes a new instance per case; the helpers type into
 * fields and click by id, then let the looper run so network answers and timers land. The codes
 * the stub issued are read back from its state and typed in place of an SMS.
 */
package ru.alrevo.launcher

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.stubserver.STATE_CLIENTS
import ru.alrevo.stubserver.STATE_CODES
import ru.alrevo.stubserver.StubApiServer

/**
 * New-user account tours (`-Dtest='StartApp*'`): from the launcher to the onboarding's last page,
 * then "Open account" (credentials, the code the server sent, registration) or "Log in" (a wrong
 * password, then the right one), on to the main screen; and "Open account" with a phone the server
 * has (back to the marked phone, then the code step's countdown and resend). Each screen is printed
 * and saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartAppAccount {

    /**
     * Initialised per test instance, so every case starts the SDK and a stub afresh.
     */
    private val server: StubApiServer = startOn()

    /**
     * Each check idles a whole minute of looper time, so a leftover countdown ends within a few
     * passes.
     */
    init {
        // The countdown of an earlier run ends first, as it would for a new user.
        while (Timer.isActive()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun a_openAccount() {
        val account = fromOnboarding("Open account", "register")
        account.fillIn("+44 7700 900123")
        account.report("register_credentials")
        account.click(R.id.btn_next)
        // The countdown shows once the server accepted the credentials and issued a code; check
        // fails the case otherwise.
        check(await { account.findViewById<View>(R.id.tvTimer)?.isShown == true }) { "no code" }
        // The SMS would carry the code the server issued.
        val (phone, issued) = codes().entries.single()
        println("   code for $phone: ${issued["code"]}")
        account.type(R.id.etCode, issued["code"] as String)
        account.report("register_code")
        account.click(R.id.btnRegister)
        finish(account, "register")
    }

    @Test
    fun b_logIn() {
        // Seeds a client the login will find, keyed here by its email.
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>)["ann@example.com"] = mapOf(
            "client_id" to "1000001", "email" to "ann@example.com", "password" to "secret123", "mobile_phone" to "447700900123")
        val account = fromOnboarding("Log in", "login")
        account.report("login_view")
        account.type(R.id.etLogin, "ann@example.com")
        account.type(R.id.etPassword, "wrong-pass1")
        account.click(R.id.btnLogin)
        // Waits, up to the default ten seconds, for the error text the wrong password brings.
        await { account.findViewById<TextView>(R.id.tvAccountError).text.isNotEmpty() }
        account.report("login_wrong_password")
        account.type(R.id.etPassword, "secret123")
        account.click(R.id.btnLogin)
        finish(account, "login")
    }

    @Test
    fun c_openAccountWithAPhoneTheServerHas() {
        // The seeded mobile_phone holds the same digits as the phone typed below, so registration
        // meets a phone the server already has.
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>)["bob@example.com"] = mapOf(
            "client_id" to "1000001", "email" to "bob@example.com", "password" to "secret123", "mobile_phone" to "447700900999")
        val account = fromOnboarding("Open account", "phone_taken")
        account.fillIn("+44 7700 900999")
        account.click(R.id.btn_next)
        check(await { account.findViewById<View>(R.id.tvTimer)?.isShown == true }) { "no code" }
        account.type(R.id.etCode, codes().values.single()["code"] as String)
        account.click(R.id.btnRegister)
        val phone = { account.findViewById<EditText>(R.id.etPhone) }
        // Being back on the credentials shows as the phone field visible again with its text kept.
        check(await { phone()?.isShown == true && phone().text.isNotEmpty() }) { "not back on the credentials" }
        account.report("phone_taken_credentials")
        // The field's error is printed separately, as texts() reads only a TextView's text and not
        // its error.
        println("   phone field mark: ${phone().error}")
        account.fillIn("+44 7700 900123")
        account.click(R.id.btn_next)
        check(await { account.findViewById<View>(R.id.tvTimer)?.isShown == true }) { "no countdown on the code step" }
        account.report("phone_taken_code_countdown")
        // A minute of looper time runs the code step's countdown out before the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        account.report("phone_taken_code_resend")
    }

    /** Launcher, onboarding's last page, its [button]: the account screen it opens. */
    private fun fromOnboarding(button: String, name: String): Activity {
        launch()
        val onboarding = next()!!
        // Jumps straight to index 4, the page with the account buttons, without smooth scrolling.
        onboarding.findViewById<ViewPager2>(R.id.pager).setCurrentItem(4, false)
        onboarding.report("${name}_onboarding")
        // single fails unless exactly one touchable MaterialButton carries that text.
        onboarding.window.decorView.touchables.filterIsInstance<MaterialButton>().single { it.text.toString() == button }.performClick()
        return next()!!
    }

    private fun finish(account: Activity, name: String) {
        // The account screen finishing marks the flow's end.
        check(await { account.isFinishing }) { "the flow did not end" }
        // blockingFirst waits for the observer's first value and prints it.
        println("   flow ended ${AlrevoSdk.instance.accountManager.authObserver.blockingFirst()}")
        next()?.report("${name}_main")
    }

    @Suppress("UNCHECKED_CAST")
    private fun codes() = server.state[STATE_CODES] as Map<String, Map<String, Any>>

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The credentials form, once its countries are in, filled in with [phone]. */
    private fun Activity.fillIn(phone: String) {
        // Waits up to ten seconds for the country spinner to have items, failing the case
        // otherwise.
        check(await { (findViewById<Spinner>(R.id.spCountry).adapter?.count ?: 0) > 0 }) { "no countries" }
        type(R.id.etFirstName, "Ann")
        type(R.id.etLastName, "Lee")
        type(R.id.etPhone, phone)
        type(R.id.etEmail, "ann@example.com")
        type(R.id.etRegPassword, "secret123")
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // A condition that never holds makes await run its full 500 ms, giving the click's work
        // time on the looper.
        await(500) { false }
    }
}
