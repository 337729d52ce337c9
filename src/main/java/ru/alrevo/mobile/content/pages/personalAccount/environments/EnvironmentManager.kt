/*
 * Decides which server environment and API hosts the app uses. The constructor reads the stored
 * selection and pushes it into the SDK's AppConfig, and outside production into WebViewUrlHelper.
 * getBackendUrls later builds the host candidates from the same selection. For CUSTOM,
 * getEnvironmentUrls rewrites the shared custom map in EnvironmentConstants from preferences on
 * every call, so edits to that preference apply on the next call.
 */
package ru.alrevo.mobile.content.pages.personalAccount.environments

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParser

import ru.alrevo.AppConfig
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.mobile.content.a_splash.BackendUrl
import ru.alrevo.mobile.content.a_splash.RemoteBackendUrls
import ru.alrevo.mobile.data.EnvironmentConstants
import ru.alrevo.mobile.data.EnvironmentConstants.Environment
import ru.alrevo.mobile.data.EnvironmentConstants.EnvironmentUrl

/**
 * The server environment the app talks to. The selection is kept in preferences (default
 * BuildConfig.DEFAULT_ENVIRONMENT); CUSTOM takes its URLs from
 * EnvironmentConstants.PREF_CUSTOM_ENVIRONMENT_URLS, a JSON object of EnvironmentUrl names to values.
 */
class EnvironmentManager(context: Context) {

    /**
     * Declared before init, so it is already set when the init block reads preferences.
     */
    private val prefs = PreferenceRepository(context, Gson())

    init {
        // Loads the custom URLs into EnvironmentConstants for readers that start before the search,
        // and gives the SDK's config (read by WebViewUrlHelper) the selected environment; outside
        // production WebViewUrlHelper also takes the environment's web hosts.
        val urls = getEnvironmentUrls()
        // Maps by name, so each Environment needs a same-named AppConfig.Environment constant or
        // valueOf throws IllegalArgumentException.
        AppConfig.environment = AppConfig.Environment.valueOf(getCurrentEnvironment().name)
        if (!isProdEnvSelected) {
            // A URL missing from the map is passed as an empty string.
            WebViewUrlHelper.setPriorityUrl(urls[EnvironmentUrl.WEB_VIEW_URL].orEmpty())
            WebViewUrlHelper.setMyPriorityUrl(urls[EnvironmentUrl.PERSONAL_ACCOUNT_URL].orEmpty())
        }
    }

    fun getCurrentEnvironment(): Environment {
        // A stored value that matches no Environment.value, including an unmatched default, falls
        // back to PROD.
        val value = prefs.getString(PREF_SELECTED_ENVIRONMENT) ?: BuildConfig.DEFAULT_ENVIRONMENT
        return Environment.values().firstOrNull { it.value == value } ?: Environment.PROD
    }

    /**
     * Re-reads the preference each time, so a new selection shows without recreating this object.
     */
    val isProdEnvSelected: Boolean
        get() = getCurrentEnvironment() == Environment.PROD

    /**
     * Backend hosts published by the remote config; once known, production searches among them.
     */
    var remoteBackendUrls: RemoteBackendUrls?
        get() = prefs.get(PREF_REMOTE_BACKEND_URLS, RemoteBackendUrls::class.java)
        set(value) = prefs.save(PREF_REMOTE_BACKEND_URLS, value)

    /**
     * The URLs of the selected environment; for CUSTOM the shared custom map is refreshed from the
     * preference first.
     */
    private fun getEnvironmentUrls(): Map<EnvironmentUrl, String> {
        val environment = getCurrentEnvironment()
        if (environment == Environment.CUSTOM) {
            // The stored text must be a JSON object with string values, or Gson throws. Keys that
            // name no EnvironmentUrl are skipped, and URLs absent from the JSON keep their earlier
            // value in the shared map.
            prefs.getString(EnvironmentConstants.PREF_CUSTOM_ENVIRONMENT_URLS)?.let { json ->
                JsonParser.parseString(json).asJsonObject.entrySet().forEach { (key, value) ->
                    EnvironmentUrl.values().firstOrNull { it.name == key }?.let {
                        EnvironmentConstants.getCustom()[it] = value.asString
                    }
                }
            }
        }
        // Throws NoSuchElementException if the environment has no entry in the map.
        return EnvironmentConstants.getEnvironments().getValue(environment)
    }

    /**
     * Candidate API hosts for the host search: in production the remote hosts once known, else the
     * production list; any other environment has its own host only.
     */
    fun getBackendUrls(): RemoteBackendUrls {
        val urls = getEnvironmentUrls()
        val protocol = urls[EnvironmentUrl.BACK_PROTOCOL].orEmpty()
        val apiVersion = urls[EnvironmentUrl.BACK_API_VERSION].orEmpty()
        if (isProdEnvSelected) {
            // Stored remote hosts are used only when at least one is valid. Otherwise every
            // production host gets this environment's protocol; for example, three production
            // hosts give three BackendUrls sharing one apiVersion.
            return remoteBackendUrls?.takeIf { it.isAtLeastOneValidUrl() }
                ?: RemoteBackendUrls(EnvironmentConstants.getProdUrls().map { BackendUrl(protocol, it) }, apiVersion)
        }
        // A missing BACK_HOST yields one candidate with an empty host.
        return RemoteBackendUrls(listOf(BackendUrl(protocol, urls[EnvironmentUrl.BACK_HOST].orEmpty())), apiVersion)
    }

    companion object {
        /** Holds the selected Environment.value. */
        const val PREF_SELECTED_ENVIRONMENT = "PREF_SELECTED_ENVIRONMENT"
        private const val PREF_REMOTE_BACKEND_URLS = "PREF_REMOTE_BACKEND_URLS"
    }
}
