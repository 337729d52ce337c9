/*
 * Priority levels a TrackerEvent carries; TrackerEvent prints its priority in toString.
 */
package ru.alrevo.analytics.tracker.event

enum class EPriority {
    LOW,
    MEDIUM,
    HIGH
}
