/*
 * States published on AccountManager's auth stream; UNAUTHORIZED is its starting value.
 */
package ru.alrevo.personal_account.common.state_observer

enum class AuthState {
    UNAUTHORIZED,
    AUTHORIZED,
    CANCELED,
    CLEAR_AUTH
}
