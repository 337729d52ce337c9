/*
 * Drives the account login screen under Robolectric against the stub server that AccountTestEnv
 * prepares. Each test checks both what the screen shows and the AuthState values the manager's
 * observer emits. One test logs in after a failed attempt. The other walks the registration, back
 * and forgot-password routes, which end the flow as CANCELED. Every test subscribes to
 * authObserver before it opens the activity, so the final state is recorded, and tearDown stops
 * the environment after each test.
 */
package ru.alrevo.account

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.common.state_observer.AuthState

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val env = AccountTestEnv()

    @After
    fun tearDown() = env.stop()

    @Test
    fun theServersClientLogsInAndTheFlowEndsAuthorized() {
        env.addClient("ann@example.com", "secret123", "1000007")
        // Subscribing before opening means states.values() holds every transition, so last() is
        // the state the flow ended in.
        val states = env.manager.authObserver.test()
        val activity = env.open()
        // With both fields empty, the login button starts disabled.
        assertFalse(activity.findViewById<TextView>(R.id.btnLogin).isEnabled)
        activity.type(R.id.etLogin, "ann@example.com")
        activity.type(R.id.etPassword, "wrong-pass1")
        activity.click(R.id.btnLogin)
        // The server's reply is asynchronous, so the test waits for non-empty error text; the
        // activity must stay open after a wrong password.
        await { activity.findViewById<TextView>(R.id.tvAccountError).text.isNotEmpty() }
        assertEquals("The login or password is not correct.", activity.findViewById<TextView>(R.id.tvAccountError).text.toString())
        assertFalse(activity.isFinishing)

        // Only the password is retyped, and the login field keeps the value typed earlier.
        activity.type(R.id.etPassword, "secret123")
        activity.click(R.id.btnLogin)
        await { activity.isFinishing }
        assertEquals(AuthState.AUTHORIZED, states.values().last())
        // The client id comes from the third argument of addClient, so a successful login stores
        // exactly that client.
        assertEquals("1000007", env.manager.provideClientData()?.clientId)
    }

    @Test
    fun registrationForgotPasswordAndBackRoutes() {
        val states = env.manager.authObserver.test()
        var activity = env.open()
        activity.type(R.id.etLogin, "ann@example.com")
        activity.click(R.id.btnRegistration)
        assertTrue(activity.has(R.id.credentialWidgetContainer))
        // Back returns from registration to login, and leaves the flow from there.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.has(R.id.etLogin))
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(AuthState.CANCELED, states.values().last())

        // A new activity is opened because the previous one finished when back was pressed on the
        // login screen.
        activity = env.open()
        activity.type(R.id.etLogin, "ann@example.com")
        activity.click(R.id.btnForgotPassword)
        // The reset screen is not in this version: the flow ends with the login in its params.
        assertTrue(activity.isFinishing)
        // The typed login is handed on in the router params under email, so whatever opens next
        // can prefill it.
        assertEquals("ann@example.com", env.manager.router.params["email"])
        assertEquals(AuthState.CANCELED, states.values().last())
    }
}
