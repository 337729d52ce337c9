/*
 * Shared helpers for the app tests: one restarts the application on a stub server's custom
 * environment, and the other runs the main looper until a condition holds or a timeout passes.
 */
package ru.alrevo.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.app.BaseApplication
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager
import ru.alrevo.mobile.data.EnvironmentConstants
import ru.alrevo.stubserver.StubApiServer

/** App version the build reports (BuildConfig.VERSION_NAME without its suffix). */
const val APP_VERSION = "4.35.2"

/**
 * Selects the custom environment pointing at [server] (a closed port when [server] is stopped), as
 * the environment settings would, and starts the app again: Robolectric's own start ran with the
 * default environment before the test could choose one.
 */
fun startAppOn(server: StubApiServer, urls: String = server.customEnvironmentUrls()): BaseApplication {
    val app = ApplicationProvider.getApplicationContext<BaseApplication>()
    // Writes the same preferences the environment settings would write, so that onCreate reads
    // them.
    val prefs = PreferenceRepository(app, Gson())
    prefs.save(EnvironmentManager.PREF_SELECTED_ENVIRONMENT, EnvironmentConstants.Environment.CUSTOM.value)
    prefs.save(EnvironmentConstants.PREF_CUSTOM_ENVIRONMENT_URLS, urls)
    // Calling onCreate again makes start-up read the environment that was just saved.
    app.onCreate()
    return app
}

/** Runs the main looper until [condition] holds (background work posts back to it). */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling first lets work posted back to the main looper run before each check.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Throws IllegalStateException once timeoutMs has passed, and the condition is always
        // checked at least once.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // The short sleep gives background threads time to progress between idles.
        Thread.sleep(20)
    }
}
