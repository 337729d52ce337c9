package ru.alrevo.mobile.tradingplatform.core.locale

/**
 * Gives the trading component the app's locale settings.
 */
class LocaleProvider
