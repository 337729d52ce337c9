// Stands in for Huawei AGConnect APM's TraceManager: keeps the durations of the traced phases.
package com.huawei.agconnect.apms.instrument

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

object TraceManager {

    internal const val ACTIVITY_CREATE = "activityCreate"

    private val started = ConcurrentHashMap<String, Long>()

    /** Last duration in ms of each finished phase. */
    val durations: MutableMap<String, Long> = ConcurrentHashMap()

    @JvmStatic
    fun startActivityTrace(name: String) = begin(ACTIVITY_CREATE)

    internal fun begin(phase: String) {
        started[phase] = SystemClock.elapsedRealtime()
    }

    internal fun end(phase: String) {
        started.remove(phase)?.let { durations[phase] = SystemClock.elapsedRealtime() - it }
    }
}
