// Stands in for Huawei AGConnect APM's OkHttp3Instrumentation: builds the builders it is given.
package com.huawei.agconnect.apms.instrument.okhttp3

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Builds the client exactly as given, without the network monitoring that AGConnect APM's
 * instrumentation adds to it.
 */
object OkHttp3Instrumentation {

    @JvmStatic
    fun build(builder: OkHttpClient.Builder): OkHttpClient = builder.build()

    @JvmStatic
    fun build(builder: Request.Builder): Request = builder.build()
}
