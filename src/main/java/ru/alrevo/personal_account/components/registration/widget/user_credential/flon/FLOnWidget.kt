/*
 * Binds the first and last name fields under first_name and last_name, saved as field_flon_first
 * and field_flon_last; both go through isName.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.flon

import android.view.ViewGroup
import android.widget.EditText
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

/**
 * First and last name; sent also as the original (as typed) names.
 */
class FLOnWidget(parent: ViewGroup) : AbstractCredentialWidget(parent, R.layout.sdk_v_reg_flon) {

    override val textFieldPreferenceKey: String
        get() = "field_flon"

    init {
        bindTextField("first_name", parent.findViewById<EditText>(R.id.etFirstName),
            R.string.auth_module_error_name, "${textFieldPreferenceKey}_first", ::isName)
        bindTextField("last_name", parent.findViewById<EditText>(R.id.etLastName),
            R.string.auth_module_error_name, "${textFieldPreferenceKey}_last", ::isName)
    }

    /**
     * super.getData returns widgetValues itself, so the originals land in the same map.
     * "Mary-Jane" becomes both first_name and first_name_original.
     */
    override fun getData(): Map<String, Any> {
        val data = super.getData()
        widgetValues["first_name_original"] = data["first_name"] ?: ""
        widgetValues["last_name_original"] = data["last_name"] ?: ""
        return widgetValues
    }

    /**
     * Letters, with spaces, hyphens and apostrophes between them.
     */
    private fun isName(value: String) = NAME_REGEX.matches(value.trim())

    companion object {
        // "Mary-Jane" and "O'Neil" match. "Ann2", "Ann--Lee" and an empty string do not, since
        // each single separator must sit between letters.
        private val NAME_REGEX = Regex("^\\p{L}+([ '\\-]\\p{L}+)*$")
    }
}
