/*
 * Stores one flag in its own preferences file so the host search can tell, after a process
 * restart, whether it already restarted once.
 */
package ru.alrevo.data.repository

import android.content.Context

/**
 * Survives the process restarts of the host search: tells whether the last failed search already
 * restarted the app once.
 */
class RestartAppRepository(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Reads false until the flag is first written.
     */
    var isFindHostAutoRestartInvoke: Boolean
        get() = prefs.getBoolean(KEY_AUTO_RESTART, false)
        // commit: the value must be on disk before restartApp ends the process.
        set(value) {
            prefs.edit().putBoolean(KEY_AUTO_RESTART, value).commit()
        }

    companion object {
        private const val PREFS_NAME = "restart_app"
        private const val KEY_AUTO_RESTART = "find_host_auto_restart_invoke"
    }
}
