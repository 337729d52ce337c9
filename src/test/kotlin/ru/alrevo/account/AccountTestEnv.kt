/*
 * Sets up one test's world: a started stub server, a fresh SDK instance and the app running on
 * that server. It opens the account activity through AccountManager.show the way callers do. Tests
 * reach the server's client and code tables through clients() and codes(), and drive the UI with
 * type, click, has and shownDialogMessage. idle and await move the Robolectric main looper
 * forward, and stop() shuts the server down.
 */
package ru.alrevo.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import ru.alrevo.AlrevoSdk
import ru.alrevo.app.startAppOn
import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.personal_account.common.AccountActivity
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.stubserver.STATE_CLIENTS
import ru.alrevo.stubserver.STATE_CODES
import ru.alrevo.stubserver.StubApiServer

/**
 * The app started on a stub server, with helpers to open the account flow as its callers do.
 */
internal class AccountTestEnv {
    /**
     * Started as the object is built, before the app below is pointed at it.
     */
    val server: StubApiServer = StubApiServer().start()

    // The SDK is a process-wide singleton: each test gets one on its own application.
    val app = AlrevoSdk(ApplicationProvider.getApplicationContext()).let { startAppOn(server) }
    /**
     * Read on every access, so it follows the SDK instance this env created.
     */
    val manager: AccountManager get() = AlrevoSdk.instance.accountManager

    /**
     * Each round moves the looper clock a minute, so a countdown of n minutes ends within about n
     * rounds.
     */
    init {
        // A countdown left by an earlier test must not keep a code from being requested.
        while (Timer.isActive()) idle(Duration.ofMinutes(1))
    }

    fun stop() = server.stop()

    /** AccountManager.show as the onboarding calls it, then the activity it starts. */
    fun open(enterPoint: EnterPoint? = null, params: Map<String, Any> = emptyMap()): AccountActivity =
        openController(enterPoint, params).get()

    /** As [open], with the activity's controller, to take it through its lifecycle. */
    fun openController(enterPoint: EnterPoint? = null, params: Map<String, Any> = emptyMap()): ActivityController<AccountActivity> {
        // With no enter point, show is called without one, leaving its own default.
        if (enterPoint == null) manager.show(app) else manager.show(app, enterPoint)
        // Params go into the router after show and before the activity is built, so the activity
        // finds them.
        manager.router.params.putAll(params)
        // The intent show started is taken from the shadow application instead of being launched,
        // and is fed to buildActivity.
        val intent = shadowOf(app).nextStartedActivity
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(AccountActivity::class.java, intent).setup()
    }

    /**
     * Unchecked casts: the map shapes are what the stub server keeps under these keys.
     */
    @Suppress("UNCHECKED_CAST")
    fun clients() = server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>

    @Suppress("UNCHECKED_CAST")
    fun codes() = server.state[STATE_CODES] as MutableMap<String, Map<String, Any>>

    fun addClient(email: String, password: String, clientId: String = "1000001") {
        // Clients are keyed by email; the phone is fixed and clientId defaults to 1000001.
        clients()[email] = mapOf("client_id" to clientId, "email" to email, "password" to password,
            "mobile_phone" to "447700900999")
    }
}

/**
 * Advances the main looper's clock by duration, running every task due by then.
 */
internal fun idle(duration: Duration = Duration.ofMillis(500)) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** Runs the main looper, its clock moving on, until [condition] holds (background work posts back to it). */
internal fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The timeout is wall-clock time. Each round also moves the looper clock 100 ms and sleeps 20
    // ms so background threads can post back, so the default 10 s allows at most 500 rounds, about
    // 50 s of looper time. A condition already true returns at once.
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        idle(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/**
 * Sets the text without idling: watchers run at once, while posted work waits for the next idle.
 */
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    // Half a second of looper time lets the click's posted work run.
    idle()
}

/**
 * False both when no such view exists and when it is not attached.
 */
internal fun Activity.has(id: Int) = findViewById<View>(id)?.isAttachedToWindow == true

/** The message of the alert dialog shown last, while it shows. */
internal fun shownDialogMessage(): String? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    ?.let { shadowOf(it).message?.toString() }
