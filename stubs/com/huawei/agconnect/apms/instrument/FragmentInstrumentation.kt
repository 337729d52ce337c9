// Stands in for Huawei AGConnect APM's FragmentInstrumentation (fragment phase tracing).
package com.huawei.agconnect.apms.instrument

object FragmentInstrumentation {

    /**
     * The name argument is ignored; phases are keyed by fragment alone and nothing is reported to
     * AGConnect APM.
     */
    @JvmStatic
    fun onCreateViewFragmentBegin(name: String, fragment: String) = TraceManager.begin("$fragment.createView")

    @JvmStatic
    fun onCreateViewFragmentEnd(name: String, fragment: String) = TraceManager.end("$fragment.createView")

    @JvmStatic
    fun onStartFragmentBegin(name: String, fragment: String) = TraceManager.begin("$fragment.start")

    @JvmStatic
    fun onStartFragmentEnd(name: String, fragment: String) = TraceManager.end("$fragment.start")

    @JvmStatic
    fun onResumeFragmentBegin(name: String, fragment: String) = TraceManager.begin("$fragment.resume")

    @JvmStatic
    fun onResumeFragmentEnd(name: String, fragment: String) = TraceManager.end("$fragment.resume")
}
