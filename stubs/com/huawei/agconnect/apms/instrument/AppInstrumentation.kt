// Stands in for Huawei AGConnect APM's AppInstrumentation (app/activity start-up tracing).
package com.huawei.agconnect.apms.instrument

import android.content.Context

/**
 * Records the start-up phases into [TraceManager].
 */
object AppInstrumentation {

    @JvmStatic
    fun attachBaseContextBegin(context: Context) = TraceManager.begin("attachBaseContext")

    @JvmStatic
    fun attachBaseContextEnd() = TraceManager.end("attachBaseContext")

    @JvmStatic
    fun applicationCreateBegin(context: Context) = TraceManager.begin("applicationCreate")

    @JvmStatic
    fun applicationCreateEnd() = TraceManager.end("applicationCreate")

    @JvmStatic
    fun onActivityCreateEnd() = TraceManager.end(TraceManager.ACTIVITY_CREATE)

    /**
     * The activity name is ignored, so every activity shares one TraceManager entry per phase,
     * whereas AGConnect APM reports its traces to its service.
     */
    @JvmStatic
    fun onActivityRestartBegin(name: String) = TraceManager.begin("activityRestart")

    @JvmStatic
    fun onActivityRestartEnd() = TraceManager.end("activityRestart")

    @JvmStatic
    fun onActivityResumeBegin(name: String) = TraceManager.begin("activityResume")

    @JvmStatic
    fun onActivityResumeEnd() = TraceManager.end("activityResume")

    @JvmStatic
    fun onActivityStartBegin(name: String) = TraceManager.begin("activityStart")

    @JvmStatic
    fun onActivityStartEnd() = TraceManager.end("activityStart")
}
