/*
 * Answers whether a feature is on by reading a boolean remote-config key, treating null as false.
 */
package ru.alrevo.mobile.tradingplatform.featuretoggle

import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.AppRemoteConfig

/**
 * Feature switches read from the remote config; a missing key is off.
 */
class FeatureToggles(private val remoteConfig: AppRemoteConfig) {

    fun isFeatureEnabled(key: String): Boolean = remoteConfig.boolean(key) ?: false
}
