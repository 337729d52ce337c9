// Stands in for the result model of the GeeTest captcha SDK wrapper: the four values a solved
// challenge gives.
package ru.alrevo.personal_account.components.geetest.models

data class GeeTestChallenge(
    val captchaChallenge: String,
    val captchaSeccode: String,
    val captchaValidate: String,
    val captchaHash: String
)
