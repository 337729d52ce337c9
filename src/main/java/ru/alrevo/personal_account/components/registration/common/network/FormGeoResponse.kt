/*
 * Pairs the registration form reply with the geo IP reply, so both travel as one value.
 */
package ru.alrevo.personal_account.components.registration.common.network

import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse

class FormGeoResponse(
    val formResponse: FormResponse,
    val geoIPResponse: GeoIPResponse
)
