/*
 * Retrofit description of the registration endpoints. Every call is relative to the base URL and
 * answers with an RxJava Observable. Reading the form and geo data, searching cities and checking
 * an e-mail are GET requests with query parameters. Requesting a code and registering are
 * form-encoded POSTs. Most calls carry the lang and locale pair.
 */
package ru.alrevo.personal_account.components.registration.common.network

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.alrevo.personal_account.components.registration.common.network.response.CitiesResponse
import ru.alrevo.personal_account.components.registration.common.network.response.CodeResponse
import ru.alrevo.personal_account.components.registration.common.network.response.EmailCheckResponse
import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIpDataResponse
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse

/**
 * Registration endpoints; created with AlrevoSdk.instance.createService.
 */
interface IRegService {
    /**
     * version is sent exactly as given; the reply is parsed as FormResponse.
     */
    @GET("registration/form")
    fun getForm(
        @Query("lang") lang: String,
        @Query("locale") locale: String,
        @Query("version") version: String
    ): Observable<FormResponse>

    @GET("registration/geoip")
    fun getGeoIpData(
        @Query("lang") lang: String,
        @Query("locale") locale: String
    ): Observable<GeoIpDataResponse>

    /**
     * Retrofit URL-encodes query, so search text with spaces or non-Latin letters arrives intact.
     */
    @GET("registration/cities")
    fun findCities(
        @Query("lang") lang: String,
        @Query("locale") locale: String,
        @Query("country") country: String,
        @Query("query") query: String
    ): Observable<CitiesResponse>

    @GET("registration/check-email")
    fun checkEmail(
        @Query("email") email: String,
        @Query("lang") lang: String,
        @Query("locale") locale: String
    ): Observable<EmailCheckResponse>

    /**
     * With an Array, Retrofit repeats send_type[] once per element, so two elements send the field
     * twice. As in login, the nullable captcha fields are left out when null.
     */
    @FormUrlEncoded
    @POST("registration/code")
    fun getCode(
        @Field("device_id") deviceId: String,
        @Field("mobile_phone") mobilePhone: String,
        @Field("email") email: String,
        @Field("send_type[]") sendType: Array<String>,
        @Field("lang") lang: String,
        @Field("locale") locale: String,
        @Field("geetest_challenge") captchaChallenge: String?,
        @Field("geetest_seccode") captchaSeccode: String?,
        @Field("geetest_validate") captchaValidate: String?,
        @Field("geetest_hash") captchaHash: String?,
        @Field("captcha") oldCaptcha: String?
    ): Observable<CodeResponse>

    /**
     * All thirteen fields are non-null Strings, so each one is always sent, even when empty;
     * agree_to_contact goes as text, not as a Boolean.
     */
    @FormUrlEncoded
    @POST("registration/register")
    fun register(
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("country") country: String,
        @Field("citizenship") citizenship: String,
        @Field("country_of_residence") countryOfResidence: String,
        @Field("company") company: String,
        @Field("mobile_phone") mobilePhone: String,
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("agree_to_contact") agreeToContact: String,
        @Field("password") password: String,
        @Field("client_token") clientToken: String,
        @Field("lang") lang: String
    ): Observable<RegisterResponse>
}
