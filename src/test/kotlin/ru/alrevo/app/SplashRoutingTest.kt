/*
 * Drives SplashActivity under Robolectric against a stub API server and checks where it routes:
 * onboarding or main on a passing version, the optional or forced update dialog, and the
 * connection error dialog. Each case calls splashWith, which starts a new stub, runs a setup hook,
 * points the app at the stub and builds the activity through setup. The hook runs after the stub
 * is up and before the app starts, so routes, settings and persisted flags are in place when the
 * splash reads them. Dialogs are then found in the activity's fragment manager and driven by
 * clicking their views by id.
 */
package ru.alrevo.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.alrevo.common.network.proxy.ProxyManager
import ru.alrevo.data.repository.RestartAppRepository
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.storage.AppUpdatePersistence
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingActivity
import ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.content.a_splash.app_update.DownloadController
import ru.alrevo.mobile.content.a_splash.app_update.UpdateDialogFragment
import ru.alrevo.stubserver.StubApiServer
import ru.alrevo.stubserver.StubResponse

@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    private val servers = mutableListOf<StubApiServer>()
    /**
     * The stub started last; setup hooks use it to add routes and settings to the server about to
     * serve the splash.
     */
    private val server get() = servers.last()
    /**
     * Kept from the last splashWith so a case can recreate the same activity, as a rotation would.
     */
    private lateinit var splashController: ActivityController<SplashActivity>

    @After
    fun stopServers() = servers.forEach { it.stop() }

    private fun splashWith(settings: Map<String, String>, intent: Intent? = null, before: () -> Unit = {}): SplashActivity {
        // The settings are copied into a mutable map, so a hook can still add keys such as
        // download_url after the server has started.
        val stub = StubApiServer(settings.toMutableMap()).start().also { servers += it }
        before()
        val app = startAppOn(stub)
        splashController = Robolectric.buildActivity(SplashActivity::class.java, intent ?: Intent(app, SplashActivity::class.java))
        // setup() carries the activity through create, start and resume before the test looks at
        // it.
        val splash = splashController.setup().get()
        waitUntil { true }
        return splash
    }

    /**
     * The first fragment of type T the activity holds, or null when it holds none.
     */
    private inline fun <reified T : DialogFragment> SplashActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun DialogFragment.button(id: Int) = requireView().findViewById<View>(id)

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Robolectric hands out each started intent once, so a second call on the same activity sees
     * the next one or null.
     */
    private fun startedActivity(splash: SplashActivity) = shadowOf(splash).nextStartedActivity?.component?.className

    @Test
    fun passGoesToOnboardingOnTheFirstRunThenToMainWithTheIncomingExtras() {
        // A latest version equal to APP_VERSION is a pass; with no onboarding flag stored, the
        // splash opens onboarding and finishes itself.
        val first = splashWith(mapOf("latest_version" to APP_VERSION))
        assertEquals(OnboardingActivity::class.java.name, startedActivity(first))
        assertTrue(first.isFinishing)

        val intent = Intent().putExtra("open_chat", true)
        // The hook marks onboarding as shown before the second start, so the same pass now routes
        // to MainActivity, and the extra given to the splash must reach it.
        val next = splashWith(mapOf("latest_version" to APP_VERSION), intent) {
            OnboardingFlagsPersistence(first).isShownForUser = true
        }
        val started = shadowOf(next).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("open_chat", false))
        // Building the started intent shows that MainActivity itself acts on the forwarded extra.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        assertEquals("Chat requested", main.findViewById<TextView>(R.id.main_chat).text.toString())
    }

    @Test
    fun mayUpdateShowsTheOptionalDialogAndRemindLaterPutsItOffForADay() {
        // An empty update_text makes the description fall back to the app's own string, checked
        // below.
        val settings = mapOf("latest_version" to "9.0.0", "update_title" to "New version", "update_text" to "")
        val splash = splashWith(settings)
        val dialog = splash.dialog<UpdateDialogFragment>()!!
        assertEquals("New version", dialog.text(R.id.title))
        assertEquals(splash.getString(R.string.app_update_description), dialog.text(R.id.description))
        assertTrue(dialog.button(R.id.remind_me_later_button).isShown)
        assertTrue(dialog.button(R.id.cancel_button).isShown)
        dialog.button(R.id.remind_me_later_button).performClick()
        assertEquals(OnboardingActivity::class.java.name, startedActivity(splash))
        val stamped = AppUpdatePersistence(splash).lastTimeTheDialogWasShown
        // The stamp must lie within one minute of now, showing the click stored the current time.
        assertTrue(System.currentTimeMillis() - stamped < 60_000)
    }

    @Test
    fun mayUpdateWithinADayIsSkippedAndAfterADayShownAgain() {
        // One hour in milliseconds: 23 hours is 82,800,000 ms, under a day, so the dialog stays
        // hidden; 25 hours is 90,000,000 ms, over it, so it shows again.
        val hours = 60 * 60 * 1000L
        val skipped = splashWith(mapOf("latest_version" to "9.0.0")) {
            AppUpdatePersistence(ApplicationProvider.getApplicationContext()).lastTimeTheDialogWasShown = System.currentTimeMillis() - 23 * hours
        }
        assertNull(skipped.dialog<UpdateDialogFragment>())
        assertEquals(OnboardingActivity::class.java.name, startedActivity(skipped))

        val shown = splashWith(mapOf("latest_version" to "9.0.0")) {
            AppUpdatePersistence(ApplicationProvider.getApplicationContext()).lastTimeTheDialogWasShown = System.currentTimeMillis() - 25 * hours
        }
        assertTrue(shown.dialog<UpdateDialogFragment>() != null)
    }

    @Test
    fun forceUpdateDownloadsWithProgressRetriesAfterANotFoundAndInstalls() {
        var calls = 0
        splashWith(mapOf("minimum_version" to "9.0.0")) {
            // The first request answers 404 and every later one 200 with 200,000 bytes, so the
            // first download fails and the retry succeeds.
            server.route("GET", "/flaky/.+") {
                calls++
                if (calls == 1) StubResponse(404, "{}") else StubResponse(200, "x".repeat(200_000), "application/octet-stream+text")
            }
            // Set after the route exists and before the app starts, so the dialog's download goes
            // to the flaky route.
            server.settings["download_url"] = "${server.baseUrl}flaky/app.apk"
        }
        // recreated (a rotation), the dialog keeps what it was given
        val splash = splashController.recreate().get()
        waitUntil { true }
        val dialog = splash.dialog<UpdateDialogFragment>()!!
        // A minimum version above the app's makes the update forced: neither remind-later nor
        // cancel is offered.
        assertFalse(dialog.button(R.id.remind_me_later_button).isShown)
        assertFalse(dialog.button(R.id.cancel_button).isShown)
        assertEquals("Update", dialog.text(R.id.update_button))

        dialog.button(R.id.update_button).performClick()
        // The 404 must surface as a retry button, not as a finished download.
        waitUntil { dialog.button(R.id.retry_button).isShown }
        assertFalse(dialog.button(R.id.download_completed_layout).isShown)

        dialog.button(R.id.retry_button).performClick()
        waitUntil { dialog.button(R.id.download_completed_layout).isShown }
        assertEquals("Downloading… 100%", dialog.text(R.id.downloading_title))
        assertFalse(dialog.button(R.id.retry_button).isShown)

        dialog.button(R.id.install_button).performClick()
        val install = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(DownloadController.APK_MIME_TYPE, install.type)
    }

    @Test
    fun cancellingARunningDownloadEndsItWithoutOfferingARetry() {
        // requested opens once the download reaches the server; release holds the response for up
        // to 10 seconds, so cancel lands while the call is still running.
        val requested = CountDownLatch(1)
        val release = CountDownLatch(1)
        val splash = splashWith(mapOf("latest_version" to "9.0.0")) {
            server.route("GET", "/slow/.+") {
                requested.countDown()
                release.await(10, TimeUnit.SECONDS)
                StubResponse(200, "x", "application/octet-stream+text")
            }
            server.settings["download_url"] = "${server.baseUrl}slow/app.apk"
        }
        val dialog = splash.dialog<UpdateDialogFragment>()!!
        dialog.button(R.id.update_button).performClick()
        waitUntil { requested.count == 0L }
        // Cancel is pressed only after the request is in, so the running call is the one
        // cancelled.
        dialog.button(R.id.cancel_button).performClick()
        // the cancelled call ends on a background thread
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
        // Releasing the handler lets the held server thread finish before the checks.
        release.countDown()
        // A cancelled download offers no retry, and the splash goes on to onboarding.
        assertFalse(dialog.button(R.id.retry_button).isShown)
        assertEquals(OnboardingActivity::class.java.name, startedActivity(splash))
    }

    @Test
    fun failedSearchInProductionAfterTheRestartAndTheProxyShowsTheConnectionErrorDialog() {
        // Robolectric's start searched the production hosts, which do not answer here.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Marks the auto restart as already done and enables a proxy; commit writes synchronously,
        // before the splash starts.
        RestartAppRepository(app).isFindHostAutoRestartInvoke = true
        app.getSharedPreferences(ProxyManager.PREFS_NAME, 0).edit().putBoolean(ProxyManager.KEY_ENABLED, true)
            .putString(ProxyManager.KEY_HOST, "proxy.example").putInt(ProxyManager.KEY_PORT, 3128).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { true }
        assertTrue(splash.dialog<ConnectionErrorDialogFragment>() != null)
    }

    @Test
    fun noServerOutsideProductionShowsTheConnectionErrorDialogWhoseRetryRunsTheBlock() {
        // The stub is started only for its URLs and then stopped, so the app points at an address
        // where nothing answers.
        val stub = StubApiServer().start()
        val urls = stub.customEnvironmentUrls()
        stub.stop()
        startAppOn(stub, urls)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { true }
        val dialog = splash.dialog<ConnectionErrorDialogFragment>()!!
        assertTrue(dialog.button(R.id.btn_retry).isShown)
        // The activity's block restarts the process; the test swaps it for a recording one.
        var retried = false
        // Swapped in before the click, so the recorded flag shows the dialog calls its block.
        dialog.retryClickBlock = { retried = true }
        dialog.button(R.id.btn_retry).performClick()
        assertTrue(retried)
        // After a retry the dialog shows the reconnecting title and hides its retry button.
        assertEquals(splash.getString(R.string.reconnecting), dialog.text(R.id.title))
        assertEquals(View.GONE, dialog.button(R.id.btn_retry).visibility)
    }
}
