/*
 * Shared helpers for the sdk tests: the Robolectric application and a polling wait on the main
 * looper.
 */
package ru.alrevo.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadows.ShadowLooper

internal fun app(): Application = ApplicationProvider.getApplicationContext()

/**
 * Runs the main looper until [done] holds or the time is up.
 */
internal fun awaitMain(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    // Timing out does not throw; callers make their assertions afterwards.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    ShadowLooper.idleMainLooper()
}
