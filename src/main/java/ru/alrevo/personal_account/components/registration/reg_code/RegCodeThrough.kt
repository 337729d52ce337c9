/*
 * Passed under send_type[]; the tests expect EMAIL to read as "email".
 */
package ru.alrevo.personal_account.components.registration.reg_code

/**
 * How the confirmation code is sent.
 */
enum class RegCodeThrough {
    SMS,
    EMAIL
}
