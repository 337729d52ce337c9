package ru.alrevo.launcher

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.stubserver.STATE_CLIENTS
import ru.alrevo.stubserver.STATE_CODES
import ru.alrevo.stubserver.StubApiServer

/**
 * New-user account tours (`-Dtest='StartApp*'`): from the launcher to the onboarding's last page,
 * then "Open account" (credentials, the code the server sent, registration) or "Log in" (a wrong
 * password, then the right one), on to the main screen. Each screen is printed and saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartAppAccount {

    private val server: StubApiServer = startOn()

    @After
    fun stop() = server.stop()

    @Test
    fun a_openAccount() {
        val account = fromOnboarding("Open account", "register")
        check(await { (account.findViewById<Spinner>(R.id.spCountry).adapter?.count ?: 0) > 0 }) { "no countries" }
        account.type(R.id.etFirstName, "Ann")
        account.type(R.id.etLastName, "Lee")
        account.type(R.id.etPhone, "+44 7700 900123")
        account.type(R.id.etEmail, "ann@example.com")
        account.type(R.id.etRegPassword, "secret123")
        account.report("register_credentials")
        account.click(R.id.btn_next)
        check(await { account.findViewById<View>(R.id.etCode)?.isShown == true && codes().isNotEmpty() }) { "no code" }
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
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>)["ann@example.com"] = mapOf(
            "client_id" to "1000001", "email" to "ann@example.com", "password" to "secret123", "mobile_phone" to "447700900123")
        val account = fromOnboarding("Log in", "login")
        account.report("login_view")
        account.type(R.id.etLogin, "ann@example.com")
        account.type(R.id.etPassword, "wrong-pass1")
        account.click(R.id.btnLogin)
        await { account.findViewById<TextView>(R.id.tvAccountError).text.isNotEmpty() }
        account.report("login_wrong_password")
        account.type(R.id.etPassword, "secret123")
        account.click(R.id.btnLogin)
        finish(account, "login")
    }

    /** Launcher, onboarding's last page, its [button]: the account screen it opens. */
    private fun fromOnboarding(button: String, name: String): Activity {
        launch()
        val onboarding = next()!!
        onboarding.findViewById<ViewPager2>(R.id.pager).setCurrentItem(4, false)
        onboarding.report("${name}_onboarding")
        onboarding.window.decorView.touchables.filterIsInstance<MaterialButton>().single { it.text.toString() == button }.performClick()
        return next()!!
    }

    private fun finish(account: Activity, name: String) {
        check(await { account.isFinishing }) { "the flow did not end" }
        println("   flow ended ${AlrevoSdk.instance.accountManager.authObserver.blockingFirst()}")
        next()?.report("${name}_main")
    }

    @Suppress("UNCHECKED_CAST")
    private fun codes() = server.state[STATE_CODES] as Map<String, Map<String, Any>>

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        await(500) { false }
    }
}
