/*
 * Debounces clicks on a View by remembering when it last let one through.
 */
package ru.alrevo.common

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks coming within [intervalMs] of the last handled one.
 */
class SingleClickListener(
    private val intervalMs: Long = DEFAULT_INTERVAL_MS,
    private val onSingleClick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // A lastClickTime of 0 means nothing handled yet, so the first click always passes.
        // Ignored clicks do not move the window. With 1000 ms, clicks at 5000 and 5600 run once,
        // and a third at 6100 runs again.
        if (lastClickTime != 0L && now - lastClickTime < intervalMs) return
        lastClickTime = now
        onSingleClick(view)
    }

    companion object {
        private const val DEFAULT_INTERVAL_MS = 1000L
    }
}
