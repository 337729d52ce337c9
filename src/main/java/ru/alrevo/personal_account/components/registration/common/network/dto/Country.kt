package ru.alrevo.personal_account.components.registration.common.network.dto

/**
 * A country of the registration form; letter marks one that is not offered.
 */
data class Country(
    val text: String = "",
    val code2l: String = "",
    val phoneCode: String = "",
    val letter: Boolean = false
)
