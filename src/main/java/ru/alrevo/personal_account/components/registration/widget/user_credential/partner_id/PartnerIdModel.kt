package ru.alrevo.personal_account.components.registration.widget.user_credential.partner_id

/**
 * A partner id entered in the form; sent only while its field is shown.
 */
data class PartnerIdModel(
    val partnerId: String = "",
    val isVisible: Boolean = false
)
