/*
 * Binds the password field under reg_password with an empty preference key, so neither the watcher
 * nor restore touches preferences for it.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.password

import android.view.ViewGroup
import android.widget.EditText
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

/**
 * The password is never saved.
 */
class PasswordWidget(parent: ViewGroup) : AbstractCredentialWidget(parent, R.layout.sdk_v_reg_password) {

    override val textFieldPreferenceKey: String
        get() = ""

    init {
        bindTextField("reg_password", parent.findViewById<EditText>(R.id.etRegPassword),
            R.string.auth_module_error_password, textFieldPreferenceKey, ::isPassword)
    }

    /**
     * At least 8 characters with a letter and a digit.
     */
    private fun isPassword(value: String) =
        value.length >= 8 && value.any { it.isLetter() } && value.any { it.isDigit() }
}
