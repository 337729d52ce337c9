/*
 * Holds the form's success flag, API error code and countries, which are null when none came.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.personal_account.components.registration.common.network.dto.Country

class FormResponse(
    val success: Boolean = false,
    val api_error_code: String = "",
    var countries: List<Country>? = null
)
