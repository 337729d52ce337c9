/*
 * Holds the city names a cities request returned, with its success flag.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

class CitiesResponse(
    val success: Boolean = false,
    val cities: List<String> = emptyList()
)
