/*
 * Values also travel by name, as the activity's intent extra and as the Conductor transaction tag,
 * so renaming one breaks the lookup in AccountActivity.
 */
package ru.alrevo.personal_account.common.mvpir

/**
 * Screens of the account flow. This version holds REG_CREDENTIAL, AUTH_LOGIN_PASS and REG_CODE;
 * routing to any other ends the flow.
 */
enum class EnterPoint {
    REG_CREDENTIAL,
    REG_CODE,
    REG_FLON,
    REG_END,
    AUTH_LOGIN_PASS,
    AUTH_PIN_CODE,
    AUTH_CAPTCHA,
    AUTH_RESET_PASSWORD,
    CLIENT_EXISTS_IN_RABBIT
}
