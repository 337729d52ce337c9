/*
 * Binds the phone field under mobile_phone, saved as field_phone, and checks it with isPhone.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.phone

import android.view.ViewGroup
import android.widget.EditText
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

/**
 * Mobile phone with its country code.
 */
class PhoneWidget(parent: ViewGroup) : AbstractCredentialWidget(parent, R.layout.sdk_v_reg_phone) {

    override val textFieldPreferenceKey: String
        get() = "field_phone"

    init {
        bindTextField("mobile_phone", parent.findViewById<EditText>(R.id.etPhone),
            R.string.auth_module_error_phone, textFieldPreferenceKey, ::isPhone)
    }

    /**
     * 7 to 15 digits, written with an optional leading '+', spaces, hyphens or brackets.
     */
    private fun isPhone(value: String) = PHONE_REGEX.matches(value.trim()) &&
            value.count { it.isDigit() } in 7..15

    companion object {
        private val PHONE_REGEX = Regex("^\\+?[0-9 ()\\-]+$")
    }
}
