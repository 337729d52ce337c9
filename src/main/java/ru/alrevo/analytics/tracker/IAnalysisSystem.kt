/*
 * A fun interface, so a handler can be passed to ATrack.addTrackHandler as a lambda.
 */
package ru.alrevo.analytics.tracker

import ru.alrevo.analytics.tracker.event.TrackerEvent

/**
 * An analytics back end that receives every tracked event.
 */
fun interface IAnalysisSystem {
    fun track(event: TrackerEvent)
}
