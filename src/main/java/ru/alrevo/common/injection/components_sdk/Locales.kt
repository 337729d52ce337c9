package ru.alrevo.common.injection.components_sdk

import ru.alrevo.AppConfig

/**
 * True for the Russian and Chinese app locales.
 */
fun localeIsRuCh(appConfig: AppConfig): Boolean =
    appConfig.localeApp.lowercase().take(2) in setOf("ru", "zh")

/**
 * True for the Ukrainian app locale.
 */
fun localeIsUa(appConfig: AppConfig): Boolean =
    appConfig.localeApp.lowercase().take(2) in setOf("uk", "ua")
