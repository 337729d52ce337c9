/*
 * Builds base web addresses for the main site, the personal-account site and payment pages.
 * Defaults are chosen once, when the object is first used, from the environment and build type.
 * Setters store override addresses that take priority over those defaults in the getters. A
 * non-empty locale is added as a trailing path segment. All state is shared process-wide, so an
 * override affects only calls made after it is set.
 */
package ru.alrevo.common.network

import android.net.Uri

import java.net.URI
import java.net.URISyntaxException

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.BuildConfig

object WebViewUrlHelper {

    private const val URL_CHINA = "https://www.broker-cn.example"
    private const val URL_DEFAULT = "https://www.broker.example"
    private const val URL_MY_DEFAULT = "https://my-mobile.broker.example"
    private const val URL_MY_CHINA = "https://my-mobile.broker-cn.example"
    private const val URL_TRUNK = "https://trunk.staging.example"
    private const val URL_MY_TRUNK = "https://my-mobile.trunk.staging.example"

    /**
     * The environment check comes first, so a China build type outside PROD still gets the trunk
     * address.
     */
    private val URL =
        when {
            AppConfig.environment != AppConfig.Environment.PROD -> {
                URL_TRUNK
            }

            isForChina(BuildConfig.BUILD_TYPE) -> {
                URL_CHINA
            }

            else -> {
                URL_DEFAULT
            }
        }

    private val MY_URL =
        when {
            AppConfig.environment != AppConfig.Environment.PROD -> {
                URL_MY_TRUNK
            }

            isForChina(BuildConfig.BUILD_TYPE) -> {
                URL_MY_CHINA
            }

            else -> {
                URL_MY_DEFAULT
            }
        }

    private var priorityURL: String? = null
    private var priorityMyURL: String? = null
    private var priorityPayURL: String? = null

    private var staticDataUrl = ""

    private fun getDefaultUrl(locale: String): String {
        return if (locale.isNotEmpty()) {
            "$URL/$locale"
        } else URL
    }

    private fun getMyDefaultUrl(locale: String): String {
        return if (locale.isNotEmpty()) {
            "$MY_URL/$locale"
        } else MY_URL
    }

    fun getUrlByLocale(locale: String, withLocale: Boolean = true): String {
        return if (withLocale) {
            if (priorityURL != null) {
                if (locale.isNotEmpty()) {
                    "$priorityURL/$locale"
                } else {
                    priorityURL!!
                }
            } else {
                getDefaultUrl(locale)
            }
        } else priorityURL ?: getDefaultUrl("")
    }

    fun getMyUrlByLocale(locale: String): String {
        return if (priorityMyURL != null) {
            if (locale.isNotEmpty()) {
                "$priorityMyURL/$locale"
            } else {
                priorityMyURL!!
            }
        } else {
            getMyDefaultUrl(locale)
        }
    }

    fun getPayUrlByLocale(locale: String): String {
        return if (priorityPayURL != null) {
            if (locale.isNotEmpty()) {
                "$priorityPayURL/$locale"
            } else {
                priorityPayURL!!
            }
        } else {
            // With no pay override this falls back to the account-site chain, not the main site.
            getMyUrlByLocale(locale)
        }
    }

    fun getMyUrl(locale: String): String {
        return if (priorityMyURL != null) {
            // Only a trailing "/locale" is stripped: an override ending in "/en" with locale "en"
            // loses "/en", while a different locale leaves it unchanged.
            priorityMyURL!!.removeSuffix("/$locale")
        } else {
            getMyDefaultUrl("")
        }
    }

    @Throws(URISyntaxException::class)
    fun getUrlForImages(): String {
        return if (priorityURL != null) {
            // Cutting the path leaves only scheme and authority, e.g. an override with path "/ru"
            // becomes just scheme and host; a malformed override throws URISyntaxException.
            val fullUrl = URI(priorityURL)
            fullUrl.toString().removeSuffix(fullUrl.path)
        } else URL
    }

    fun getUrlsForInstrumentIcons(): String {
        // Only protocol and authority of the account network address are kept, so its path is
        // dropped.
        return Uri.Builder()
            .scheme(AlrevoSdk.instance.accountNetConfig.url.protocol)
            .encodedAuthority(AlrevoSdk.instance.accountNetConfig.url.authority)
            .build().toString()
    }

    fun setPriorityUrl(www: String) {
        // One trailing slash is removed so that "$priorityURL/$locale" never gets a double slash.
        priorityURL = if (www.endsWith("/")) www.removeSuffix("/") else www
    }

    fun setMyPriorityUrl(my: String) {
        priorityMyURL = my
    }

    fun getPriorityMyURL(locale: String): String {
        // The locale is appended and then cut off again with the rest of the path.
        val fullUrl = URI(getMyUrlByLocale(locale))
        return fullUrl.toString().removeSuffix(fullUrl.path)
    }

    fun setPayPriorityUrl(pay: String) {
        priorityPayURL = pay
    }

    fun setStaticData(url: String) {
        staticDataUrl = url
    }

    fun getStaticData(): String {
        return staticDataUrl
    }

    fun getPriorityPayURL(locale: String): String {
        val fullUrl = URI(getPayUrlByLocale(locale))
        return fullUrl.toString().removeSuffix(fullUrl.path)
    }

    fun getMyBaseUrl(locale: String? = null): String {
        // Ignores overrides and environment and always uses the default account-site constant.
        return locale?.let { "${URL_MY_DEFAULT}/$it" } ?: URL_MY_DEFAULT
    }
}
