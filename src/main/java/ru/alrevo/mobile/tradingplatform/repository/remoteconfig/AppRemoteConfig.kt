/*
 * Contract for remote settings: fetch results arrive through the two assignable callbacks, and the
 * typed getters return nullable values that callers must default.
 */
package ru.alrevo.mobile.tradingplatform.repository.remoteconfig

/**
 * Remote configuration of the app: defaults, a fetch with result callbacks, typed getters.
 */
interface AppRemoteConfig {
    var onFetchSuccessResult: () -> Unit
    var onFetchFailureResult: (Throwable) -> Unit

    fun initialize()

    fun fetchAndActivate()

    fun boolean(key: String): Boolean?

    fun long(key: String): Long?

    fun string(key: String): String?

    fun getAllConfigKeys(): List<String>
}
