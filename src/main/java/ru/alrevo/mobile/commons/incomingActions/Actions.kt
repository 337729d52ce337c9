/*
 * The kinds of source an incoming action can have; only silent pushes exist.
 */
package ru.alrevo.mobile.commons.incomingActions

/**
 * Where an incoming action came from.
 */
enum class Actions {
    SILENT_PUSH
}
