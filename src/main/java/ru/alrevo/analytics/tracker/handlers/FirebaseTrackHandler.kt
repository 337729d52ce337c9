package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import java.util.Collections
import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log

/**
 * Firebase analytics handler. The Firebase analytics library is not part of this build, so the
 * events are recorded in [trackedEvents] (and logged when logging is on).
 */
class FirebaseTrackHandler(
    private val application: Application,
    private val keys: Map<TrackerKey, String>
) : IAnalysisSystem {

    private var logActive = true

    val trackedEvents: MutableList<TrackerEvent> = Collections.synchronizedList(mutableListOf())

    fun setLogActive(active: Boolean) {
        logActive = active
    }

    override fun track(event: TrackerEvent) {
        trackedEvents.add(event)
        if (logActive) Log.d(ID, "${application.packageName}: $event")
    }

    companion object {
        const val ID = "firebase"
    }
}
