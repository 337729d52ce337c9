/*
 * A Timber tree that passes only warnings and worse to the system log, under the caller's tag or a
 * fixed default.
 */
package ru.alrevo.mobile.logging

import android.util.Log

import timber.log.Timber

/**
 * Reports warnings and errors, the non-critical problems worth keeping; no crash reporter is
 * served in this build, so they go to the system log.
 */
class FirebaseNonCriticalLoggingTree : Timber.Tree() {

    /**
     * Timber asks this first, so DEBUG, INFO and VERBOSE calls never reach log.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: DEFAULT_TAG, message)
    }

    companion object {
        private const val DEFAULT_TAG = "Alrevo"
    }
}
