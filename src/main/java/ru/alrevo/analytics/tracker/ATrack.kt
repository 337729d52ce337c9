/*
 * Process-wide fan-out for analytics. Handlers are registered by id, and track passes each event
 * to all of them in turn on the caller's thread. The concurrent map lets handlers be added while
 * events are being tracked.
 */
package ru.alrevo.analytics.tracker

import java.util.concurrent.ConcurrentHashMap
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log

/**
 * Hands each event to every registered analytics handler. A handler that fails does not keep the
 * event from the others.
 */
object ATrack {

    private val handlers = ConcurrentHashMap<String, IAnalysisSystem>()

    /**
     * Registers [handler] under [id], replacing any handler registered under the same id.
     */
    fun addTrackHandler(id: String, handler: IAnalysisSystem) {
        handlers[id] = handler
    }

    fun track(event: TrackerEvent) {
        // Iterating a ConcurrentHashMap never throws ConcurrentModificationException; a handler
        // added during the loop may or may not receive this event.
        handlers.forEach { (id, handler) ->
            try {
                handler.track(event)
            } catch (e: Exception) {
                Log.e(this, "handler $id failed on $event: $e")
            }
        }
    }
}
