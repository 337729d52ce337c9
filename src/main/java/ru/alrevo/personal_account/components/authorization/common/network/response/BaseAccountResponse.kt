package ru.alrevo.personal_account.components.authorization.common.network.response

/**
 * Fields every account endpoint answers with: success, an error code and a text for the user.
 */
open class BaseAccountResponse(
    val success: Boolean = false,
    val error: String = "",
    val text: String = ""
)
