/*
 * Wraps the registration network service so that callers pass only form data, while each service
 * call adds appConfig.localeApp and, depending on the call, the version name, installation id or
 * client token. The flow fetches the form, geo-IP data, city matches and an email check. It then
 * requests a code with getCode and submits that code with register. Both getCode and register
 * replace each emitted response with handleResponse's result inside the stream. The captcha URL is
 * read from AccountNetConfig, not from the service.
 */
package ru.alrevo.personal_account.components.registration.common

import io.reactivex.Observable
import java.util.Locale
import ru.alrevo.AppConfig
import ru.alrevo.common.utils.toSha1
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge
import ru.alrevo.personal_account.components.registration.common.network.IRegService
import ru.alrevo.personal_account.components.registration.reg_code.RegCodeThrough

class RegistrationInteractor(
        private val service: IRegService,
        private val appConfig: AppConfig,
        private val accountNetConfig: AccountNetConfig) {
    fun getForm() = service.getForm(appConfig.localeApp, appConfig.localeApp, appConfig.versionName)

    /**
     * Each raw geo-IP response is converted with mapGeoIp before it reaches the subscriber.
     */
    fun getGeoIp() = service
            .getGeoIpData(appConfig.localeApp, appConfig.localeApp)
            .map { it.mapGeoIp() }

    fun findCities(country: String, query: String) =
            service.findCities(appConfig.localeApp, appConfig.localeApp, country, query)

    fun checkEmail(email: String) =
            service.checkEmail(email, appConfig.localeApp, appConfig.localeApp)

    /**
     * The four newCaptcha fields are sent as nulls when newCaptcha is absent, and oldCaptcha is
     * passed last. Delivery is always the single channel "sms" (RegCodeThrough.SMS lowercased),
     * whatever the model's sendThrough holds. The installation id plus a fixed suffix is passed
     * through toSha1 as the first argument.
     */
    fun getCode(
            model: UserCredentialModel,
            oldCaptcha: String? = null,
            newCaptcha: GeeTestChallenge? = null) =
            service.getCode(
                    toSha1(appConfig.appInstallationId + "todo"),
                    model.mobilePhone,
                    model.email,
                    listOf(RegCodeThrough.SMS.name.lowercase(Locale.ROOT)).toTypedArray(),
                    appConfig.localeApp,
                    appConfig.localeApp,
                    newCaptcha?.captchaChallenge,
                    newCaptcha?.captchaSeccode,
                    newCaptcha?.captchaValidate,
                    newCaptcha?.captchaHash,
                    oldCaptcha
            ).flatMap { Observable.just(handleResponse(it)) }


    /**
     * Sends model.mobilePhone, the cleaned value derived from mobilePhoneRaw. A null client token
     * is sent as an empty string, and receivedCode is the code obtained through getCode.
     */
    fun register(
            model: UserCredentialModel,
            receivedCode: String
    ) = service.register(
            model.firstName,
            model.lastName,
            model.country,
            model.countryCitizenship,
            model.countryOfResidence,
            "FTG",
            model.mobilePhone,
            model.email,
            receivedCode,
            model.isAgreeToContact,
            model.password,
            appConfig.clientToken ?: "",
            appConfig.localeApp)
            .flatMap { Observable.just(handleResponse(it)) }

    fun getCaptchaUrl(): String = accountNetConfig.registrationCaptchaUrl

}
