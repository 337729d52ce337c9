// Stands in for Huawei AGConnect remote config (AGConnectConfig): defaults, a fetch from the API
// server's remote-config route of the custom environment, apply, typed getters and merged values.
package com.huawei.agconnect.remoteconfig

import android.content.Context
import com.google.gson.JsonParser
import com.huawei.hmf.tasks.Task
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.alrevo.mobile.data.EnvironmentConstants
import ru.alrevo.mobile.data.EnvironmentConstants.EnvironmentUrl

class AGConnectConfig private constructor() {

    private val defaults = ConcurrentHashMap<String, Any>()
    private val applied = ConcurrentHashMap<String, Any>()

    /**
     * Applied values over the defaults.
     */
    val mergedAll: Map<String, Any>
        get() = HashMap<String, Any>(defaults).apply { putAll(applied) }

    fun applyDefault(values: Map<String, Any>) {
        defaults.putAll(values)
    }

    /**
     * GETs `<server>/remote-config` (a JSON object of keys to values) in the background; the task
     * fails when no server is configured, on a network error or on an answer that is not a JSON
     * object.
     */
    fun fetch(): Task<ConfigValues> {
        val task = Task<ConfigValues>()
        // Unlike AGConnect, whose fetch goes to the AppGallery Connect service, this stub reads
        // the values from the app's own custom back-end host, so without one the task fails at
        // once.
        val baseUrl = serverBaseUrl()
        if (baseUrl == null) {
            task.setException(IllegalStateException("remote config server is not configured"))
            return task
        }
        client.newCall(Request.Builder().url("${baseUrl}remote-config").build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                task.setException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val text = response.use {
                        if (!it.isSuccessful) throw IOException("remote config answered ${it.code}")
                        it.body?.string().orEmpty()
                    }
                    val values = JsonParser.parseString(text).asJsonObject.entrySet().associate { (key, value) ->
                        key to (if (value.isJsonPrimitive) value.asString else value.toString()) as Any
                    }
                    task.setResult(ConfigValues(values))
                } catch (e: Exception) {
                    task.setException(e)
                }
            }
        })
        return task
    }

    fun apply(values: ConfigValues) {
        applied.clear()
        applied.putAll(values.values)
    }

    /**
     * "true" (any case) or a non-zero number is true; a missing key is false.
     */
    fun getValueAsBoolean(key: String): Boolean {
        val value = mergedAll[key] ?: return false
        if (value is Boolean) return value
        val text = value.toString().trim()
        return text.equals("true", ignoreCase = true) || (text.toDoubleOrNull()?.let { it != 0.0 } ?: false)
    }

    /**
     * A missing or non-numeric value is 0.
     */
    fun getValueAsLong(key: String): Long {
        val value = mergedAll[key] ?: return 0L
        if (value is Number) return value.toLong()
        return value.toString().trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: 0L }
    }

    /**
     * A missing value is "".
     */
    fun getValueAsString(key: String): String = mergedAll[key]?.toString() ?: ""

    /**
     * The BACK host of the custom environment: the one loaded into EnvironmentConstants, else the
     * one saved in the PREF_CUSTOM_ENVIRONMENT_URLS preference.
     */
    private fun serverBaseUrl(): String? {
        val custom = EnvironmentConstants.getCustom()
        val loaded = urlOf(custom[EnvironmentUrl.BACK_PROTOCOL], custom[EnvironmentUrl.BACK_HOST])
        if (loaded != null) return loaded
        val saved = appContext()
            ?.getSharedPreferences("${appContext()?.packageName}_preferences", Context.MODE_PRIVATE)
            ?.getString(EnvironmentConstants.PREF_CUSTOM_ENVIRONMENT_URLS, null)
            ?: return null
        return try {
            val urls = JsonParser.parseString(saved).asJsonObject
            urlOf(urls.get(EnvironmentUrl.BACK_PROTOCOL.name)?.asString, urls.get(EnvironmentUrl.BACK_HOST.name)?.asString)
        } catch (e: Exception) {
            null
        }
    }

    private fun urlOf(protocol: String?, host: String?): String? {
        if (protocol.isNullOrEmpty() || host.isNullOrEmpty()) return null
        return "${protocol.removeSuffix("://")}://${host.removeSuffix("/")}/"
    }

    private fun appContext(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }

    companion object {
        private val client = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
        private val sharedInstance by lazy { AGConnectConfig() }

        @JvmStatic
        fun getInstance(): AGConnectConfig = sharedInstance
    }
}
