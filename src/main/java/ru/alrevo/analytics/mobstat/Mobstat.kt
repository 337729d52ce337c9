/*
 * Sends this installation's push token to the back end's mobstat endpoint. It goes through the
 * SDK's shared OkHttp client, so the request carries the same headers and proxy as every other
 * call. The call is asynchronous and its outcome is only logged, so callers get no result.
 */
package ru.alrevo.analytics.mobstat

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.common.network.AccountNetConfig

/**
 * Statistics service of the back end: registers the push token of this installation.
 */
class Mobstat(
    private val okHttpClient: OkHttpClient,
    private val accountNetConfig: AccountNetConfig
) {

    /**
     * POSTs the token to mobstat/token; the installation id travels in the request headers.
     */
    fun registerFirebaseToken(token: String) {
        // The base URL is joined without a separator, so apiBaseUrl must end in '/'; Retrofit's
        // baseUrl in createService demands the same.
        val request = Request.Builder()
            .url("${accountNetConfig.apiBaseUrl}mobstat/token")
            .post(
                FormBody.Builder()
                    .add("token", token)
                    .add("platform", "android")
                    .build()
            )
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(this@Mobstat, "token registration failed: $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body; both callbacks run on an OkHttp thread, not the
                // caller's.
                response.use { Log.d(this@Mobstat, "token registration answered ${it.code}") }
            }
        })
    }
}
