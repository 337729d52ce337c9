/*
 * Given by a caller of a captcha route as routeTo's listener argument.
 */
package ru.alrevo.personal_account.components.authorization.captcha

/**
 * Answer of the captcha screen: the entered value, or dismissal.
 */
interface OnSubmitListener {
    fun onPositive(value: String)
    fun onNegative()
}
