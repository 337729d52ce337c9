/*
 * Times named traces in-process: startTrace stores a monotonic start time by name, and stopTrace
 * removes it and logs the elapsed milliseconds with the environment label. Starting a name twice
 * restarts it.
 */
package ru.alrevo.analytics.app_performance

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import ru.alrevo.common.log.Log

/**
 * Measures traces with the monotonic clock and logs each finished one with the environment.
 */
class AppPerformance : BaseAppPerformance {

    private var environment = ""
    private val started = ConcurrentHashMap<String, Long>()

    override fun setEnvironment(environment: String) {
        this.environment = environment
    }

    override fun startTrace(name: String) {
        // elapsedRealtime ignores wall-clock changes; a start at 1000 and a stop at 1350 log 350
        // ms.
        started[name] = SystemClock.elapsedRealtime()
    }

    /**
     * A trace that was not started is ignored.
     */
    override fun stopTrace(name: String) {
        val start = started.remove(name) ?: return
        val duration = SystemClock.elapsedRealtime() - start
        Log.d(this, "trace $name [$environment]: $duration ms")
    }
}
