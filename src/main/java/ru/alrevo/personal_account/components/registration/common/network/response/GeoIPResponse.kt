/*
 * Turns the geo IP endpoint's flat answer into the nested GeoIPResponse shape that carries a
 * Country.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.personal_account.components.registration.common.network.dto.Country

/**
 * The client's country as found by geo IP.
 */
class GeoIPResponse(
    val success: Boolean = false,
    val data: GeoIpData? = null
)

class GeoIpData(val country: Country? = null)

/**
 * The geo IP endpoint's answer: the country's code, name and phone code.
 */
class GeoIpDataResponse(
    val success: Boolean = false,
    val countryCode: String = "",
    val countryName: String = "",
    val phoneCode: String = ""
) {
    /**
     * An empty countryCode gives GeoIpData with a null country. Otherwise countryName and
     * phoneCode go into a Country with letter left false. success is passed on either way.
     */
    fun mapGeoIp() = GeoIPResponse(
        success,
        GeoIpData(
            countryCode.takeIf { it.isNotEmpty() }
                ?.let { Country(text = countryName, code2l = it, phoneCode = phoneCode) }
        )
    )
}
