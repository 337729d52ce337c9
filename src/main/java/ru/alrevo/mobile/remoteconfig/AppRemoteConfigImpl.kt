/*
 * Wraps the AGConnect remote config behind AppRemoteConfig: initialize gets the instance, applies
 * a local default and starts an asynchronous fetch, whose values are applied before the success
 * callback runs. Each getter reads through the nullable instance, so before initialize, or after
 * it throws, the getters return null and the key list is empty.
 */
package ru.alrevo.mobile.remoteconfig

import com.huawei.agconnect.remoteconfig.AGConnectConfig
import javax.inject.Inject

import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.AppRemoteConfig

import timber.log.Timber

class AppRemoteConfigImpl @Inject constructor() : AppRemoteConfig {
    private var remoteConfig: AGConnectConfig? = null

    /**
     * The fetch listeners read these fields only when the fetch completes, so a lambda assigned
     * after initialize but before completion is still the one called.
     */
    override var onFetchSuccessResult: () -> Unit = { }
    override var onFetchFailureResult: (Throwable) -> Unit = { }

    override fun initialize() {
        try {
            remoteConfig = AGConnectConfig.getInstance()
            setDefaultValues()
            fetchAndActivate()
            Timber.d("AGConnect remote config is successfully initialised")
        } catch (e: Exception) {
            Timber.d(e, "AGConnect remote config initialisation failed")
        }
    }

    private fun setDefaultValues() {
        val defaultConfig = HashMap<String, Any>()
        defaultConfig["ft_new_live_chat_enabled"] = "true"
        remoteConfig?.applyDefault(defaultConfig)
    }

    override fun fetchAndActivate() {
        // On failure nothing is applied, so reads keep returning the defaults set in
        // setDefaultValues.
        remoteConfig?.fetch()?.addOnSuccessListener { values ->
            Timber.d("remote config fetch and activate succeeded")
            remoteConfig?.apply(values)
            onFetchSuccessResult()
        }?.addOnFailureListener { e ->
            Timber.d(e, "remote config fetch failed")
            onFetchFailureResult(e)
        }
    }

    override fun boolean(key: String) = remoteConfig?.getValueAsBoolean(key)

    override fun long(key: String) = remoteConfig?.getValueAsLong(key)

    override fun string(key: String) = remoteConfig?.getValueAsString(key)

    override fun getAllConfigKeys(): List<String> {
        return remoteConfig?.mergedAll?.keys?.toList() ?: emptyList()
    }
}
