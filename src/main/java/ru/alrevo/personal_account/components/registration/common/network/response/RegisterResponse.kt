package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.personal_account.components.authorization.common.network.response.BaseAccountResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData

/**
 * fields names the form fields that failed a uniqueness check.
 */
class RegisterResponse(
    val clientData: ClientData? = null,
    val fields: List<String> = emptyList()
) : BaseAccountResponse()
