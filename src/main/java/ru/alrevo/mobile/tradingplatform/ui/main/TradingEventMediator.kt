package ru.alrevo.mobile.tradingplatform.ui.main

/**
 * Carries events between the app and the trading component.
 */
class TradingEventMediator
