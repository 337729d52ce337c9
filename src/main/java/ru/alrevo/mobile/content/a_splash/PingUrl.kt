package ru.alrevo.mobile.content.a_splash

/**
 * A candidate API host ([protocol], [baseUrl] without scheme, [apiVersion]) and the version URL
 * that is pinged to rate it.
 */
data class PingUrl(
    val baseUrl: String,
    val pingUrl: String,
    val protocol: String,
    val apiVersion: String
)
