/*
 * Only code2l decides emptiness: a model with a name but no code counts as empty.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

/**
 * The country chosen in the registration form.
 */
data class CountryModel(
    val text: String = "",
    val code2l: String = "",
    val phoneCode: String = ""
) {
    fun isEmpty(): Boolean = code2l.isEmpty()
}
