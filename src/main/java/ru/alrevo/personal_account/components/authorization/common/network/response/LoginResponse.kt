/*
 * Extends BaseAccountResponse so handleResponse can route it; all login-specific fields are
 * nullable.
 */
package ru.alrevo.personal_account.components.authorization.common.network.response

import ru.alrevo.common.toolsFragments.countDownTimer.Timer

class LoginResponse(
    val clientData: ClientData? = null,
    val loginUrl: String? = null,
    val timer: Timer? = null,
    val codeRequired: Boolean? = null
) : BaseAccountResponse()
