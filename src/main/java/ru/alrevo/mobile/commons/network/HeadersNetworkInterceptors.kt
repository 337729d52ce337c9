/*
 * OkHttp interceptor that copies each outgoing request and adds two headers: the installation id,
 * only when the config holds a non-empty one, and the app locale's language code. It then builds
 * the request through the monitoring wrapper and passes it down the chain.
 */
package ru.alrevo.mobile.commons.network

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import ru.alrevo.AppConfig
import ru.alrevo.mobile.commons.LocaleManager

class HeadersNetworkInterceptors(
    private val localeManager: LocaleManager,
    private val appConfig: AppConfig
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val requestBuilder = originalRequest.newBuilder().apply {
            appConfig.appInstallationId?.takeIf { it.isNotEmpty() }?.let { appInstallationId ->
                header("x-appinstallationid", appInstallationId)
            }
            method(originalRequest.method, originalRequest.body)
            // header() replaces any existing x-locale value rather than appending a second one.
            header("x-locale", localeManager.appLocale.language)
        }
        val request = OkHttp3Instrumentation.build(requestBuilder)

        return chain.proceed(request)
    }
}
