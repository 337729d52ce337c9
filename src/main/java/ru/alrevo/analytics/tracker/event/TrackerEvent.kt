/*
 * Builds an analytics event fluently: each withValues adds parameters to an insertion-ordered map
 * and returns the same event, and handlers read them through the read-only values view.
 */
package ru.alrevo.analytics.tracker.event

/**
 * One analytics event. Screens name their event with [screenName], other callers with
 * [categoryName]; [category] is whichever is given.
 */
class TrackerEvent(
    val categoryName: String = "",
    val eventName: String,
    val priority: EPriority,
    val screenName: String = ""
) {

    private val _values = linkedMapOf<String, Any?>()

    val values: Map<String, Any?>
        get() = _values

    /**
     * categoryName wins when both are given; an event built with only screenName "Login" has
     * category "Login".
     */
    val category: String
        get() = categoryName.ifEmpty { screenName }

    fun withValues(key: String, value: Any?): TrackerEvent {
        // A repeated key replaces the earlier value but keeps its original position in the map.
        _values[key] = value
        return this
    }

    fun withValues(values: Map<String, Any?>): TrackerEvent {
        _values.putAll(values)
        return this
    }

    override fun toString(): String = "TrackerEvent($category/$eventName, $priority, $_values)"
}
