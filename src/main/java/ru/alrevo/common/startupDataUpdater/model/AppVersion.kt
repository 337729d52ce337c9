/*
 * Outcome of a version check: an optional update prompt, a mandatory one with the same text and
 * link fields, or no update at all.
 */
package ru.alrevo.common.startupDataUpdater.model

sealed class AppVersion {
    data class MayUpdate(
        val title: String,
        val desc: String,
        val btnTitle: String,
        val urlToUpdate: String
    ) : AppVersion()

    data class ForceUpdate(
        val title: String,
        val desc: String,
        val btnTitle: String,
        val urlToUpdate: String
    ) : AppVersion()

    object PassUpdate : AppVersion()
}
