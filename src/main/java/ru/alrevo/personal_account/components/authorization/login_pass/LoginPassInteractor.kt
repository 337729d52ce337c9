/*
 * Sends the login form and turns the reply into a routing decision. ILoginService is the Retrofit
 * description of the POST. LoginPassInteractor fills it from the entered credentials, the app's
 * locale and the captcha answer, then maps each reply through handleResponse. Either the single
 * older captcha string or the four fields of a challenge result can be sent.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.alrevo.AppConfig
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.network.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.LoginResponse
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge

interface ILoginService {
    @FormUrlEncoded
    @POST("auth/login")
    fun login(
        @Field("login") login: String,
        @Field("password") password: String,
        @Field("lang") lang: String,
        @Field("captcha") oldCaptcha: String?,
        @Field("geetest_challenge") captchaChallenge: String?,
        @Field("geetest_seccode") captchaSeccode: String?,
        @Field("geetest_validate") captchaValidate: String?,
        @Field("geetest_hash") captchaHash: String?
    ): Observable<LoginResponse>
}

/**
 * Logs in with login and password, plus the captcha answer the server asked for.
 */
class LoginPassInteractor(
    private val service: ILoginService,
    private val appConfig: AppConfig,
    private val accountNetConfig: AccountNetConfig
) {
    /**
     * Read from AccountNetConfig on each access, so it follows later changes of base URL or
     * language.
     */
    val captchaUrl: String
        get() = accountNetConfig.registrationCaptchaUrl

    /**
     * Each challenge field is read with ?., so a null newCaptcha sends none of them. lang comes
     * from appConfig.localeApp, not from AccountNetConfig.lang.
     */
    fun login(
        login: String,
        pass: String,
        oldCaptcha: String?,
        newCaptcha: GeeTestChallenge?
    ): Observable<RoutePrediction<LoginResponse>> = service.login(
        login,
        pass,
        appConfig.localeApp,
        oldCaptcha,
        newCaptcha?.captchaChallenge,
        newCaptcha?.captchaSeccode,
        newCaptcha?.captchaValidate,
        newCaptcha?.captchaHash
    ).map { handleResponse(it) }
}
