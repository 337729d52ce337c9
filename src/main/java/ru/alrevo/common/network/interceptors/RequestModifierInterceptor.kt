/*
 * Rewrites every outgoing OkHttp request by adding installation-ID, device-ID and emulator-flag
 * headers and forcing its User-Agent, then forwards it down the chain. A helper also turns a
 * form-encoded body into a key-value map.
 */
package ru.alrevo.common.network.interceptors

import extensions.checkIsEmulator
import extensions.getDeviceId
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import ru.alrevo.common.utils.stringOf

class RequestModifierInterceptor(
    val userAgent: String,
    val appInstallId: String?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        // addHeader appends, so a same-named header already on the request stays beside the new
        // one, while header replaces any existing User-Agent; a null appInstallId sends an empty
        // value, and S-Header is "1" only when checkIsEmulator() is true.
        val builder = chain.request()
            .newBuilder()
            .addHeader("x-appinstallationid",appInstallId ?: "")
            .addHeader("D-Header", getDeviceId())
            .addHeader("S-Header", if (checkIsEmulator()) "1" else "0")
            .header("User-Agent", userAgent)

        return chain.proceed(builder.build())
    }

    private fun addBodyParamToJson(requestBody: RequestBody, paramKey: String, paramValue: String): RequestBody {
        val oldParams = requestBody.stringOf()
        return try {
            val oldParamsJson = JSONObject(oldParams)
            oldParamsJson.put(paramKey, paramValue)

            oldParamsJson.toString()
                .toRequestBody(requestBody.contentType())
        } catch (e: JSONException) {
            e.printStackTrace()
            requestBody
        }
    }

    @Throws(JSONException::class)
    private fun addBodyParamToFormData(requestBody: RequestBody, paramKey: String, paramValue: String): RequestBody {

        val data = requestBodyToMap(requestBody)
        data[paramKey] = paramValue

        val jsonObject = JSONObject()
        for (entry in data) {
            jsonObject.put(entry.key, entry.value)
        }

        return jsonObject.toString().toRequestBody(requestBody.contentType())
    }

    fun requestBodyToMap(requestBody: RequestBody): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            requestBody.stringOf()
                .split("&")
                .forEach {
                    // For a body "a=1&b=2" this yields {a=1, b=2}; values are not URL-decoded, a
                    // repeated key keeps its last value, and for "k=x=y" only "x" is stored.
                    val keyValue = it.split("=")
                    put(keyValue[0], keyValue[1])
                }

        }
    }


}
