/*
 * Start-up steps of the application: creating the remote config, the action run after a successful
 * fetch, and the search for the fastest backend host. The fetch action parses backend hosts and
 * onboarding pages separately, so one failing does not stop the other. It posts each result to its
 * LiveData whether parsing failed or not. It stores hosts in the EnvironmentManager only when they
 * parsed, and the host search then builds its ping URLs from the EnvironmentManager's hosts.
 */
package ru.alrevo.mobile.app

import android.content.Context

import base.Event

import com.google.gson.Gson

import ru.alrevo.AlrevoSdk
import ru.alrevo.mobile.commons.storage.RequestModifierInfo
import ru.alrevo.mobile.content.a_onboarding.OnboardingData
import ru.alrevo.mobile.content.a_splash.FindFastestHostService
import ru.alrevo.mobile.content.a_splash.RemoteBackendUrls
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager
import ru.alrevo.mobile.remoteconfig.AppRemoteConfigImpl
import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.AppRemoteConfig

/** Remote config value holding the backend hosts as a RemoteBackendUrls JSON object. */
const val REMOTE_BACKEND_URLS_KEY = "remote_backend_urls"

/** Remote config value holding the onboarding pages as an OnboardingData JSON object. */
const val ONBOARDING_CONFIG_KEY = "onboarding_config"

/**
 * Returns a new instance on each call.
 */
internal fun buildRemoteConfig(): AppRemoteConfig = AppRemoteConfigImpl()

/**
 * Runs after a successful fetch: the backend hosts are kept for the next host search and handed,
 * with the onboarding config, to their LiveData holders. The remote config calls it on the main
 * thread once BaseApplication.onCreate has returned, so the injected fields are set.
 */
internal fun onFetchSuccessAction(
    environmentManager: EnvironmentManager,
    remoteConfig: AppRemoteConfig,
    app: BaseApplication
): () -> Unit = {
    val gson = Gson()
    val backendUrls = runCatching {
        // orEmpty turns a missing value into "", which Gson parses to null, so error() records it
        // as a failure.
        gson.fromJson(remoteConfig.string(REMOTE_BACKEND_URLS_KEY).orEmpty(), RemoteBackendUrls::class.java)
            ?: error("no $REMOTE_BACKEND_URLS_KEY in remote config")
    }
    val onboardingData = runCatching {
        // A malformed value throws JsonSyntaxException, which runCatching also turns into a failed
        // Result.
        gson.fromJson(remoteConfig.string(ONBOARDING_CONFIG_KEY).orEmpty(), OnboardingData::class.java)
            ?: error("no $ONBOARDING_CONFIG_KEY in remote config")
    }
    backendUrls.getOrNull()?.let { environmentManager.remoteBackendUrls = it }
    FindFastestHostService.remoteBackendUrlsLiveData.postValue(Event(backendUrls))
    app.onboardingConfigManager.configLiveData.postValue(Event(onboardingData))
}

/**
 * Pings the version URL of every candidate host of the current environment and points the SDK at
 * the fastest one that answers. FindFastestHostService.isHostSearchCompleted tells the result.
 */
internal suspend fun findStableNearestClientApiEndpoint(
    lang: String,
    requestModifierInfo: RequestModifierInfo,
    environmentManager: EnvironmentManager,
    context: Context,
) {
    // Ping URLs come from the current environment's backend hosts for the given lang.
    val pingUrls = environmentManager.getBackendUrls().generatePingUrls(lang)
    // AlrevoSdk.init is called with this context on every search.
    FindFastestHostService.findFastestHost(AlrevoSdk.init(context), pingUrls, requestModifierInfo.userAgent)
}
