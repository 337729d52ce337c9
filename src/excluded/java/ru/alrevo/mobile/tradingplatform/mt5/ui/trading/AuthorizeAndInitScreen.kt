/*
 * Authorizes with a free demo token during unauthorized demo trading, otherwise with the stored
 * account number, and then initializes the screen.
 */
package ru.alrevo.mobile.tradingplatform.mt5.ui.trading

suspend fun authorizeAndInitScreen(model: TradingMT5ViewModel) {
    if (model.isUnauthorizedDemoTrading().value == true) {
        model.authorizeTradingAccountUseCase.authorizeDemoMT4WithFreeToken()
    } else {
        model.authorizeTradingAccountUseCase.authorize(model.tradingAccountPrefs.getAccountNumber())
    }
    model.onInitScreen()
}
