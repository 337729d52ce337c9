/*
 * Two main-screen pages, so exhaustive when expressions must list each one.
 */
package ru.alrevo.mobile.tradingplatform.ui

/**
 * A page of the main screen that a flow can ask MainActivity to open.
 */
enum class NavigationPage {
    TRADING,
    PROFILE
}
