/*
 * Holds the base URL and language shared by the account requests. Both are volatile, so a value
 * set on one thread is seen on others, and url and registrationCaptchaUrl are rebuilt from them on
 * every read.
 */
package ru.alrevo.personal_account.common.network

import java.net.URL
import ru.alrevo.mobile.data.EnvironmentConstants
import ru.alrevo.mobile.data.EnvironmentConstants.EnvironmentUrl

/**
 * Where the SDK sends its API requests. The host search sets [apiBaseUrl] to the host it picked;
 * until then the production host is used.
 */
class AccountNetConfig {

    /**
     * Absolute base URL ending with "/", for example "https://api-primary.example/gma/".
     */
    @Volatile
    var apiBaseUrl: String = EnvironmentConstants.getProd().let { prod ->
        baseUrlOf(prod.getValue(EnvironmentUrl.BACK_PROTOCOL), prod.getValue(EnvironmentUrl.BACK_HOST))
    }
        set(value) {
            field = if (value.endsWith("/")) value else "$value/"
        }

    /**
     * Language code put into localised API paths.
     */
    @Volatile
    var lang: String = "en"
        private set

    /**
     * A new URL on each read; it throws MalformedURLException if apiBaseUrl is not a valid URL.
     */
    val url: URL
        get() = URL(apiBaseUrl)

    val registrationCaptchaUrl: String
        get() = "${apiBaseUrl}$lang/captcha/registration"

    fun setLocale(locale: String) {
        lang = locale
    }

    companion object {
        /**
         * Joins a protocol ("https" or "https://") and a host that may carry a path.
         */
        fun baseUrlOf(protocol: String, host: String): String {
            val scheme = protocol.removeSuffix("/").removeSuffix(":/").removeSuffix(":")
            return "$scheme://${host.removeSuffix("/")}/"
        }
    }
}
