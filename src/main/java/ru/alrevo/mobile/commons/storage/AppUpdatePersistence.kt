/*
 * Stores one timestamp in the app_update preferences file; it reads as 0 until first set.
 */
package ru.alrevo.mobile.commons.storage

import android.content.Context

/**
 * Keeps when the optional update dialog was last put off, in epoch milliseconds (0: never).
 */
class AppUpdatePersistence(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var lastTimeTheDialogWasShown: Long
        get() = prefs.getLong(KEY_LAST_SHOWN, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_SHOWN, value).apply()

    companion object {
        const val PREFS_NAME = "app_update"
        private const val KEY_LAST_SHOWN = "last_time_dialog_shown"
    }
}
