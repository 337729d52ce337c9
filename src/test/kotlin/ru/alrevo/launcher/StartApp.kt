/*
 * Runs the app from its launcher once per version answer and once without a server, printing and
 * saving each screen it reaches. Each case starts a new stub through startOn and the launcher
 * through launch, then reports the dialog or the next started screen; the stub is stopped after
 * each case.
 */
package ru.alrevo.launcher

import android.view.View
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.app.startAppOn
import ru.alrevo.app.waitUntil
import ru.alrevo.mobile.R
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.stubserver.StubApiServer

/**
 * The start command (README): `mvn -B test -Dtest='StartApp*'` runs this class and StartAppAccount,
 * StartAppScreens, StartAppPush. This one runs the app from its launcher against the stub API server
 * once per version answer (pass, may update, force update) and once with no server;
 * `-Dtest=StartApp#b_mayUpdate` runs one. Each reached screen's visible texts are printed and a PNG
 * of it is saved under target/screens/ (Screens.kt).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartApp {

    /**
     * Null when a case started no server here; d_noServer stops its own stub.
     */
    private var server: StubApiServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun a_pass() {
        start(mapOf("latest_version" to "4.35.2"))
        next()?.report("pass")
    }

    @Test
    fun b_mayUpdate() {
        val splash = start(mapOf("latest_version" to "4.36.0", "update_title" to "Version 4.36.0 is out"))
        val dialog = show(splash, "may_update")
        // With no dialog the chain yields null, nothing is clicked, and next() reports whatever
        // was started.
        dialog?.requireView()?.findViewById<View>(R.id.remind_me_later_button)?.performClick()
        next()?.report("may_update_later")
    }

    @Test
    fun c_forceUpdate() {
        val splash = start(mapOf("minimum_version" to "4.36.0", "latest_version" to "4.36.0"))
        // Without the forced dialog the case ends here, with nothing to download.
        val dialog = show(splash, "force_update") ?: return
        dialog.requireView().findViewById<View>(R.id.update_button).performClick()
        // The download runs against the stub; the case waits for the completed layout before
        // saving the finished dialog.
        waitUntil { dialog.requireView().findViewById<View>(R.id.download_completed_layout).isShown }
        show(splash, "force_update_downloaded")
    }

    @Test
    fun d_noServer() {
        val stub = StubApiServer().start()
        // The URLs are taken while the stub runs and it is then stopped, so the app targets a port
        // where nothing listens.
        val urls = stub.customEnvironmentUrls()
        stub.stop()
        println("== start without a server")
        startAppOn(stub, urls)
        show(launch(), "no_server")
    }

    private fun start(settings: Map<String, String>): SplashActivity {
        server = startOn(settings)
        return launch()
    }
}
