package ru.alrevo.personal_account.components.authorization.common.network.response

/**
 * The signed-in client as the server describes it.
 */
data class ClientData(
    val clientId: String = "",
    val email: String = ""
)
