/*
 * Gets a widget's overall validity after each change of its fields.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential

interface OnValidStateChangeListener {
    fun onValidStateChanged(isValid: Boolean)
}
