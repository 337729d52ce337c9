/*
 * Keeps a launch counter in its own preferences file; execute adds one per call.
 */
package ru.alrevo.mobile.commons.predictable

import android.content.Context

/**
 * Records each launch of the app from the splash screen.
 */
class LaunchFactory(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val launchCount: Int
        get() = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    fun execute() {
        // Starts from 0 when unset, so the first call stores 1; apply writes it in the background.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount + 1).apply()
    }

    companion object {
        private const val PREFS_NAME = "launches"
        private const val KEY_LAUNCH_COUNT = "launch_count"
    }
}
