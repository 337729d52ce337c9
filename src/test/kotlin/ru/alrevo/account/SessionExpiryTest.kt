/*
 * Checks the app's sessionExpiredHandler. A request whose first answer marks the session as
 * expired opens the login flow, waits, and is retried once the user logs in, while other requests
 * go through meanwhile. The expiring request runs on Dispatchers.IO so the test thread stays free
 * to drive the login activity that the handler starts. Two expiry signals are covered: an error of
 * SESSION_EXPIRED, and a text of Expired token with the new-screens toggle on.
 */
package ru.alrevo.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import network.BaseResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.common.AccountActivity

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {

    private val env = AccountTestEnv()

    @After
    fun tearDown() = env.stop()

    /**
     * A BaseResponse that sets text and error directly, so each test can shape the answer the
     * handler inspects.
     */
    private class Answer(text: String?, error: String?) : BaseResponse() {
        init {
            this.text = text
            this.error = error
        }
    }

    /** A request whose first answer says the session expired, then [ok]. */
    private fun expiringRequest(calls: MutableList<String>, expired: Answer): suspend () -> Answer = {
        calls += "call"
        if (calls.size == 1) expired else Answer("ok", null)
    }

    /**
     * The handler starts AccountActivity from the application, so the intent is read from the
     * application's shadow and the activity is built from it by hand.
     */
    private fun logInThroughTheOpenedFlow() {
        env.addClient("ann@example.com", "secret123")
        await { shadowOf(env.app).peekNextStartedActivity() != null }
        val intent = shadowOf(env.app).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        activity.type(R.id.etLogin, "ann@example.com")
        activity.type(R.id.etPassword, "secret123")
        activity.click(R.id.btnLogin)
    }

    @Test
    fun anExpiredSessionOpensLoginAndRetriesOnceAuthorizedWhileOtherRequestsPass() {
        val calls = mutableListOf<String>()
        val result = CoroutineScope(Dispatchers.IO).async {
            env.app.sessionExpiredHandler.handle(expiringRequest(calls, Answer(null, "SESSION_EXPIRED")))
        }
        // the expired request waits for the re-authorisation; another request passes meanwhile
        await { env.manager.authSubject.hasObservers() }
        // A second request answering normally returns at once, even while the first one is
        // blocked.
        assertEquals("fine", runBlocking { env.app.sessionExpiredHandler.handle { Answer("fine", null) } }.text)
        logInThroughTheOpenedFlow()
        await { result.isCompleted }
        assertEquals("ok", result.getCompleted().text)
        // There are two calls: the expired answer and exactly one retry.
        assertEquals(2, calls.size)
    }

    @Test
    fun withTheNewScreensToggleTheAuthFlowCallsBackOnceAuthorized() {
        // The toggle is saved before the request so that the handler takes the new-screens path.
        AlrevoSdk.instance.prefRepository.save("ft_new_account_screens", true)
        assertTrue(env.manager.isFtNewAccountScreensEnabled())
        val calls = mutableListOf<String>()
        val result = CoroutineScope(Dispatchers.IO).async {
            env.app.sessionExpiredHandler.handle(expiringRequest(calls, Answer("Expired token", null)))
        }
        logInThroughTheOpenedFlow()
        await { result.isCompleted }
        assertEquals("ok", result.getCompleted().text)
        assertEquals(2, calls.size)
    }
}
