/*
 * Gson model of backend hosts plus an API version, turned into ping URLs. Entries whose protocol
 * starts with neither "http" nor "https" map to an empty string, which URLUtil.isNetworkUrl
 * rejects, so they are skipped.
 */
package ru.alrevo.mobile.content.a_splash

import android.webkit.URLUtil

import com.google.gson.annotations.SerializedName

data class RemoteBackendUrls(
    @SerializedName("data")
    val data: List<BackendUrl>,
    @SerializedName("apiVersion")
    val apiVersion: String
) {

    /**
     * Returns on the first valid entry and is false for an empty list.
     */
    fun isAtLeastOneValidUrl(): Boolean {
        data.forEach { url ->
            if (URLUtil.isNetworkUrl(createNetworkUrl(url))) return true
        }
        return false
    }

    fun generatePingUrls(locale: String): List<PingUrl> {
        val list = mutableListOf<PingUrl>()
        data.forEach { url ->
            val networkUrl = createNetworkUrl(url)
            if (URLUtil.isNetworkUrl(networkUrl)) {
                list.add(createPingUrl(networkUrl, url, locale, apiVersion))
            }
        }
        return list
    }

    /**
     * "https" is tested first because it also starts with "http".
     */
    private fun createNetworkUrl(backendUrl: BackendUrl) = when {
        backendUrl.protocol.startsWith("https") -> "https://${backendUrl.host}"
        backendUrl.protocol.startsWith("http") -> "http://${backendUrl.host}"
        else -> ""
    }

    private fun createPingUrl(
        networkUrl: String,
        backendUrl: BackendUrl,
        locale: String,
        apiVersion: String
    ): PingUrl {
        return PingUrl(
            baseUrl = "${backendUrl.host.removeSuffix("/")}/",
            pingUrl = "${networkUrl.removeSuffix("/")}/$locale/mobile/version?${System.currentTimeMillis()}",
            protocol = backendUrl.protocol.removeSuffix("/"),
            apiVersion = apiVersion
        )
    }
}
