/*
 * Two account-flow targets, so a when over it without else must cover both.
 */
package ru.alrevo.mobile.tradingplatform.ui

/**
 * An account flow screen to open on top of the current one.
 */
enum class DestinationPage {
    LOGIN,
    REGISTRATION
}
