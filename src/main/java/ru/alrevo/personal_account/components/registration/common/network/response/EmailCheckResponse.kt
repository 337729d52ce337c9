/*
 * Holds an email check's verdict and the text that goes with it.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

class EmailCheckResponse(
    val isValid: Boolean = false,
    val text: String = ""
)
