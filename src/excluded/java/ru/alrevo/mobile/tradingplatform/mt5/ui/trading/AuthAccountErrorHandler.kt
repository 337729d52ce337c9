/*
 * Coroutine exception handler used during account authorization. Any uncaught exception in a
 * coroutine that carries it is logged with Timber and then passed to the view model's
 * showAuthAccountError.
 */
package ru.alrevo.mobile.tradingplatform.mt5.ui.trading

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class AuthAccountErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: TradingMT5ViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e(exception)
        model.showAuthAccountError(exception)
    }
}
