/*
 * Registration form e-mail field: it binds etEmail through the base widget's bindTextField, with
 * the error text auth_module_error_email and a check that the trimmed input matches
 * Patterns.EMAIL_ADDRESS.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.email

import android.util.Patterns
import android.view.ViewGroup
import android.widget.EditText
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

class EmailWidget(parent: ViewGroup) : AbstractCredentialWidget(parent, R.layout.sdk_v_reg_email) {

    override val textFieldPreferenceKey: String
        get() = "field_email"

    init {
        bindTextField("email", parent.findViewById<EditText>(R.id.etEmail),
            R.string.auth_module_error_email, textFieldPreferenceKey) {
            Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches()
        }
    }
}
