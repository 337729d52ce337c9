/*
 * Wraps a value so observers of an androidx Observer stream act on it once. Event records whether
 * its content was taken, and EventObserver asks for unhandled content only. An Event delivered
 * again, for example after the observer re-subscribes, therefore does nothing.
 */
package base

import androidx.lifecycle.Observer

/**
 * A value delivered once: the first [getContentIfNotHandled] returns it, later calls return null.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /**
     * Does not set hasBeenHandled, so a later getContentIfNotHandled still returns the content.
     */
    fun peekContent(): T = content
}

/**
 * Calls [onEventUnhandledContent] only for an event not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
