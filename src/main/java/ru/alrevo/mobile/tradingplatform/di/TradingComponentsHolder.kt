/*
 * Builds and holds the trading platform's single component. The app calls initTradingComponent
 * once its dependencies exist. Later code reads getTradingComponent, which returns null until
 * then, and reaches the trading services through it. Calling init again replaces the component and
 * everything it built.
 */
package ru.alrevo.mobile.tradingplatform.di

import android.app.Application

import ru.alrevo.AlrevoSdk
import ru.alrevo.analytics.app_performance.BaseAppPerformance
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.network.SessionExpiredHandler
import ru.alrevo.mobile.tradingplatform.core.locale.LocaleProvider
import ru.alrevo.mobile.tradingplatform.repository.TradingService
import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.AppRemoteConfig
import ru.alrevo.mobile.tradingplatform.ui.main.TradingEventMediator

/**
 * The trading platform's component: what the app hands it at start and the services it offers.
 */
class TradingComponent internal constructor(
    val application: Application,
    val alrevoSdk: AlrevoSdk,
    val tradingEventMediator: TradingEventMediator,
    val remoteConfig: AppRemoteConfig,
    val appPerformance: BaseAppPerformance,
    val localeProvider: LocaleProvider,
    val errorHandler: ErrorHandler,
    internal val sessionExpiredHandler: SessionExpiredHandler,
) {
    /**
     * Built on the first call to tradingService and kept for this component's life, so every
     * caller shares one relay of executed orders.
     */
    private val tradingService by lazy { TradingService() }

    fun tradingService(): TradingService = tradingService
}

object TradingComponentsHolder {

    private var tradingComponent: TradingComponent? = null

    internal fun initTradingComponent(
        application: Application,
        alrevoSdk: AlrevoSdk,
        tradingEventMediator: TradingEventMediator,
        remoteConfig: AppRemoteConfig,
        appPerformance: BaseAppPerformance,
        localeProvider: LocaleProvider,
        errorHandler: ErrorHandler,
        sessionExpiredHandler: SessionExpiredHandler,
    ) {
        // A new component brings a new TradingService, so subscribers to the old one's orders hear
        // nothing from the new one.
        tradingComponent = TradingComponent(
            application, alrevoSdk, tradingEventMediator, remoteConfig,
            appPerformance, localeProvider, errorHandler, sessionExpiredHandler
        )
    }

    fun getTradingComponent(): TradingComponent? = tradingComponent
}
