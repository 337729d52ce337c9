/*
 * Every CredentialWidget is Markable; the base widget ignores keys it has no field for.
 */
package ru.alrevo.personal_account.components.registration.widget

/**
 * Marks the field of a form key as invalid, e.g. after the server rejected it.
 */
interface Markable {
    fun markInvalidByKey(key: String)
}
