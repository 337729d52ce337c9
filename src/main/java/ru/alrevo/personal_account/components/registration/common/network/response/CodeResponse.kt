/*
 * Holds a code request's answer on top of the shared account response fields; leftSeconds is 0
 * when the answer has none.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.personal_account.components.authorization.common.network.response.BaseAccountResponse

/**
 * Answer to a code request: the resend countdown, or on TIMER_ERROR the seconds left in params.
 */
class CodeResponse(
    val timer: Timer? = null,
    val params: CodeParams? = null
) : BaseAccountResponse()

class CodeParams(val leftSeconds: Long = 0)
