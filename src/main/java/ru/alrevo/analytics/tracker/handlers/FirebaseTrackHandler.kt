/*
 * Forwards each TrackerEvent to Firebase Analytics for ATrack; the Timber log line after each
 * event can be switched off with setLogActive.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log

/**
 * Firebase analytics handler: each event goes to FirebaseAnalytics under its name, its values as
 * the parameters (and is logged when logging is on).
 */
class FirebaseTrackHandler(
    private val application: Application,
    private val keys: Map<TrackerKey, String>
) : IAnalysisSystem {

    private var logActive = true

    fun setLogActive(active: Boolean) {
        logActive = active
    }

    override fun track(event: TrackerEvent) {
        // bundleOf throws IllegalArgumentException for a value type a Bundle cannot hold; that
        // exception reaches ATrack, which logs it, and the event is not logged here.
        FirebaseAnalytics.getInstance(application).logEvent(event.eventName, bundleOf(*event.values.toList().toTypedArray()))
        if (logActive) Log.d(ID, "${application.packageName}: $event")
    }

    companion object {
        const val ID = "firebase"
    }
}
