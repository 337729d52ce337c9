/*
 * Turns a parsed account response into a routing decision for the presenters. handleResponse picks
 * the next screen from the error code and decides whether the response text is shown as a message,
 * and it wraps both with the response in RoutePrediction. Interactors apply it with map on their
 * request streams. A small extension builds a countdown Timer from a number of seconds.
 */
package ru.alrevo.personal_account.components.authorization.common.network

import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.authorization.common.network.response.BaseAccountResponse

/**
 * A response with the screen it sends the user to (null: stay) and whether its text is shown.
 */
class RoutePrediction<T : BaseAccountResponse>(
    val response: T,
    val routeTo: EnterPoint?,
    val showMessage: Boolean
)

/**
 * Reads the screen a failed response sends the user to from its error code (case ignored).
 */
fun <T : BaseAccountResponse> handleResponse(response: T): RoutePrediction<T> {
    /**
     * Success never routes, whatever error holds. Case is ignored: "show_captcha" routes to
     * AUTH_CAPTCHA, while an unlisted code such as "TIMEOUT" gives null.
     */
    val routeTo = if (response.success) null else when (response.error.uppercase()) {
        "SHOW_CAPTCHA", "CAPTCHA_INVALID", "CAPTCHA_VALIDATION_FAILED" -> EnterPoint.AUTH_CAPTCHA
        "UNIQUENESS_ERROR", "PHONE_INVALID" -> EnterPoint.REG_CREDENTIAL
        "ALREADY_CLIENT" -> EnterPoint.AUTH_LOGIN_PASS
        "ALREADY_AUTHORIZED" -> EnterPoint.REG_END
        "CLIENT_EXISTS_IN_RABBIT" -> EnterPoint.CLIENT_EXISTS_IN_RABBIT
        else -> null
    }
    // The text is shown as a message on success and before routing away; a failure that stays on
    // the screen shows it as the screen's error.
    val showMessage = response.text.isNotBlank() && (response.success || routeTo != null)
    /**
     * A failure with code PHONE_INVALID and text "Bad phone" gives REG_CREDENTIAL with showMessage
     * true. The same text with an unlisted code gives null and false.
     */
    return RoutePrediction(response, routeTo, showMessage)
}

/**
 * A countdown of these seconds, shown with text.
 */
fun Long.convertToTimer(text: String): Timer = Timer(this, text)
