/*
 * Builds the web address for the CFD stock questionnaire. It first requests an authorization token
 * from the unauthorized MT5 API. It then either stores that token as an sid cookie for the
 * stock-trading page or passes it to getRedirectUrl with the questionnaire address.
 */
package ru.alrevo.mobile.tradingplatform.mt5.domain.trading

import android.webkit.CookieManager

import extensions.isFXTM

import ru.alrevo.AppConfig
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.mobile.tradingplatform.mt5.data.response.UserAgent

suspend fun buildCfdQuestionnaireUrl(
    appConfig: AppConfig,
    impl: GetCfdQuestionnareUrlUseCaseImpl
): String {
    val url = WebViewUrlHelper.getMyUrl(appConfig.localeApp)
    val response = impl.mT5UnauthorizedApi.geAuthorizationToken(
        impl.localeProvider.getLocaleForWebServices(),
        UserAgent(appConfig.userAgent)
    )
    return if ("fxtm".isFXTM()) {
        // The web view is authorized through the session cookie
        if (response.success == true) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            cookieManager.setCookie(url, "sid=${response.token}")
        }
        "$url/${appConfig.localeApp}/stock-trading"
    } else {
        val startUrl = "$url/${appConfig.localeApp}/accounts/cfd_stock_questionnaire"
        // Without a successful response that carries a token, the questionnaire address is
        // returned as it is, with no token attached.
        if (response.success == true && response.token != null) {
            impl.getRedirectUrl(startUrl, response.token)
        } else startUrl
    }
}
