/*
 * Drives the registration screen where the user enters name, phone, email, password and
 * country/city, backed by a list of credential widgets the presenter owns. addWidget must run
 * before init, because init loads the form and geo-IP data, hands them to the widgets through
 * params, initialises and restores each widget and attaches a shared validity listener. On
 * continue, every widget's data is merged into a UserCredentialModel stored in params, the email
 * is checked through the interactor, and the locale picks the next screen. A delayed analytics
 * event also reports how many continue clicks happened within three seconds.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import java.util.Date
import java.util.concurrent.TimeUnit
import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.injection.components.toast
import ru.alrevo.common.injection.components.openInBrowser
import ru.alrevo.common.injection.components_sdk.localeIsRuCh
import ru.alrevo.common.injection.components_sdk.localeIsUa
import ru.alrevo.common.injection.safeDispose
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.RxUtils
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.registration.common.ReceiveParams
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.common.network.FormGeoResponse
import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse
import ru.alrevo.personal_account.components.registration.widget.user_credential.CredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.OnValidStateChangeListener
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.password.PasswordWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget

/**
 * Presenter state lives in the inherited params map, which is shared with routing, so keys written
 * here are read by widgets and later screens.
 */
internal class UCredentialPresenter(
        router: IPersonalAccountRouter,
        prefRepository: PreferenceRepository,
        private val appConfig: AppConfig,
        private val interactor: RegistrationInteractor)
    : BaseAccountPresenter<IUCredentialView>(router, prefRepository), IUCredentialPresenter {

    /**
     * Timestamps of continue clicks inside the current three-second tracking window; a Set of Date
     * merges two clicks that share the same millisecond.
     */
    val clickAttemptSet = mutableSetOf<Date>()
    private var isAgreeToContact = false

    /**
     * Keys of fields to mark invalid once widgets exist; null means there is nothing pending.
     */
    private var widgetInvalidCollection: MutableList<String>? = null

    private var widgetCollection: MutableList<CredentialWidget> = mutableListOf()

    /**
     * Both start already disposed, so the first safeDispose and the isDisposed check in
     * trackContinueClickedEvent behave as if no work were running.
     */
    private var continueDisposable: Disposable = Disposables.disposed()
    private var continueEventDisposable: Disposable = Disposables.disposed()


    /**
     * Takes uniqueness_field out of params now and keeps it until init, when the widgets can be
     * marked.
     */
    override fun didAttachView() {
        super.didAttachView()
        if (params.containsKey("uniqueness_field")) {
            widgetInvalidCollection = params["uniqueness_field"] as MutableList<String>
            params.remove("uniqueness_field")
        }
    }

    /**
     * Destroys and drops any earlier widgets before building new ones, so a second call never
     * leaves duplicates; this order is the order of init, restore and data merging.
     */
    override fun addWidget(widgetContainer: ViewGroup, activityInteractor: ActivityInteractor) {
        widgetCollection.forEach { it.destroyWidget() }
        widgetCollection.clear()
        addCredentialWidget(FLOnWidget(widgetContainer))
        addCredentialWidget(PhoneWidget(widgetContainer))
        addCredentialWidget(EmailWidget(widgetContainer))
        addCredentialWidget(PasswordWidget(widgetContainer))
        addCredentialWidget(CountryCityWidget(widgetContainer))
    }

    private fun addCredentialWidget(credWidget: CredentialWidget) {
        widgetCollection.add(credWidget)
    }


    /**
     * zip emits a single pair only after both the form and geo-IP requests have emitted, so
     * widgets never see one without the other.
     */
    override fun init() {
        view?.showLoadingView(true)
        val zipped = Observable.zip(
                interactor.getForm(), interactor.getGeoIp(), BiFunction { form: FormResponse,
                                                                geoIp: GeoIPResponse ->
                    FormGeoResponse(form, geoIp)
                })
        // Cancels any earlier load before starting a new one.
        disposable.safeDispose()
        disposable = RxUtils.rxWrap(zipped)
                .doOnNext {
                    // "ALREADY_AUTHORIZED".lowercase() is compared, so the API code must arrive in
                    // lower case to match.
                    if (!it.formResponse.success &&
                        it.formResponse.api_error_code == "ALREADY_AUTHORIZED".lowercase()) {
                        routeTo(EnterPoint.REG_END)
                        // Throwing stops the chain after routing, so widgets are not set up and
                        // the error handler gets the exception instead of the success branch.
                        throw IllegalArgumentException("")
                    }
                    // Drops countries whose letter flag is true; a null list stays null.
                    it.formResponse.countries = it.formResponse.countries?.filter { country ->
                        !country.letter
                    }
                }
                .doOnNext { geoResponse ->
                    params["form_geo_response"] = geoResponse
                    // Преинициализируем веджет
                    widgetCollection.forEach { widget ->
                        if (widget is ReceiveParams) widget.setParams(params)
                        // Params, including form_geo_response, are given to each ReceiveParams
                        // widget before it is initialised.
                        widget.initWidget()
                    }
                    // Runs after initWidget so pending invalid marks land on widgets that are
                    // ready.
                    updateInvalidWidgets()
                    // One listener shared by all widgets; any change re-checks every widget, so
                    // the button is enabled only when all are valid.
                    val validStateChangeListener = object : OnValidStateChangeListener {
                        override fun onValidStateChanged(isValid: Boolean) {
                            view?.enableProceedRegistrationButton(validateWidgets())
                        }
                    }
                    widgetCollection.forEach { widget ->
                        widget.removeOnValidStateChangeListener()
                        widget.onValidStateChangeListener = validStateChangeListener
                        // Restore runs after the listener is attached, so validity changes it
                        // reports reach the button.
                        widget.restore()
                        // Each widget reports its field key, which trackWidgetWasInteractedEvent
                        // maps to an analytics name.
                        widget.onWasInteractedListener = this::trackWidgetWasInteractedEvent
                    }
                }
                .subscribe({
                    // Loading is hidden only on success; on error handleException takes over.
                    view?.showLoadingView(false)
                }, {
                    handleException(it)
                })
    }

    /**
     * Also removes uniqueness_field from params so the same marks are not applied again on a later
     * init.
     */
    private fun updateInvalidWidgets() {
        widgetInvalidCollection?.forEach { markInvalidByKey(it) }
        widgetInvalidCollection = null
        params.remove("uniqueness_field")
    }

    /**
     * True for an empty widget list; does not mark anything on screen.
     */
    override fun validateWidgets() = widgetCollection.filter { !it.isValid }.isEmpty()

    /**
     * Calls validateAndMarkIfIsInvalid on every widget with no early exit, so all invalid fields
     * are marked at once; the result is false if any one failed.
     */
    private fun validateAndMarkWidgets(): Boolean {
        var validate = true
        widgetCollection.forEach {
            if (!it.validateAndMarkIfIsInvalid() && validate) validate = false
        }
        return validate
    }

    override fun trackWidgetWasInteractedEvent(fieldKey: String) {
        // isClientAgreed and agree_to_contact both map to contest, and any unknown key is sent
        // with an empty field name.
        val field = when (fieldKey) {
            "reg_password" -> "password"
            "first_name" -> "name"
            "city" -> "country"
            "field_email" -> "email"
            "field_phone" -> "phone_number"
            "isClientAgreed" -> "contest"
            "agree_to_contact" -> "contest"
            "last_name" -> "surname"
            else -> ""
        }
        ATrack.track(
                TrackerEvent("Registration", "app_reg_form_interaction", EPriority.HIGH)
                        .withValues(mapOf(
                                "field" to field
                        )))
    }

    override fun onContinueSubmit() {
        // Recorded before validation, so clicks on an invalid form still count toward rage_clicks.
        clickAttemptSet.add(Date())
        trackContinueClickedEvent(createCredentialModel())
        // Invalid forms stop here after marking; the tracking above has already been scheduled.
        if (!validateAndMarkWidgets()) return

        createCredentialModelAndPutInto(params)

        val credentialModelKey = "user_credential_model"
        // Guards the cast below; the key is normally present because the line above just wrote it.
        if (!params.containsKey(credentialModelKey)) {
            Log.e(this, "Can't proceed checking email, because USER_CREDENTIAL_MODEL not found in the params")
            return
        }

        view?.showLoadingView(true)
        continueDisposable.safeDispose()
        // A missing model or email sends an empty string to checkEmail.
        continueDisposable = RxUtils.rxWrap(interactor
                .checkEmail((params[credentialModelKey] as? UserCredentialModel)?.email
                        ?: ""))
                .subscribe({
                    view?.showLoadingView(false)
                    if (it.isValid) {
                        // Russian/Chinese or Ukrainian locales go to REG_FLON without back stack
                        // entry; all others go straight to REG_CODE.
                        if (localeIsRuCh(appConfig) || localeIsUa(appConfig))
                            routeTo(EnterPoint.REG_FLON, null, false)
                        else routeTo(EnterPoint.REG_CODE)
                    } else {
                        // A failed check leaves the user on this screen with the server text
                        // shown.
                        view?.showMessage(it.text)
                    }
                }, {
                    RxUtils.rxError(this, it, view)
                })
    }

    override fun onDestroy() {
        continueDisposable.safeDispose()
        super.onDestroy()
    }

    /**
     * Rebuilds the model from current widget data and goes to REG_CODE without the email check.
     */
    override fun credentialsConfirmed() {
        createCredentialModelAndPutInto(params)
        routeTo(EnterPoint.REG_CODE)
    }

    override fun openAgreementLink() {
        view?.context?.let {
            val url = generateUrl()
            openInBrowser(it, url) { th -> th?.localizedMessage?.let { msg -> toast(it, msg) } }
        }
    }

    /**
     * Appends a fixed document path to the locale-based base URL from WebViewUrlHelper.
     */
    private fun generateUrl(): String {
        return WebViewUrlHelper.getUrlByLocale("", false) + "/docs/Exinity-FXTM-Marketing-Policy-Statement"
    }

    /**
     * Only stored here; it reaches the model through createCredentialModel.
     */
    override fun onNewsLetterAllowStateChanged(allowed: Boolean) {
        isAgreeToContact = allowed
    }

    /**
     * Each widget decides whether the key belongs to it.
     */
    override fun markInvalidByKey(key: String) {
        widgetCollection.forEach {
            it.markInvalidByKey(key)
        }
    }

    /**
     * Removes the loaded form and geo data from params before any route is taken.
     */
    override fun preRoutingActions(enterPoint: EnterPoint) {
        params.remove("form_geo_response")
    }

    /**
     * Every entry of every widget's data is attached by key, in widget order, then the newsletter
     * consent is added.
     */
    private fun createCredentialModel() = UserCredentialModel().also {
        widgetCollection.forEach { widget ->
            widget.data.forEach { entry ->
                it.attachField(entry.key, entry.value)
            }
        }
        it.setClientAgreedToContact(isAgreeToContact)
    }

    private fun createCredentialModelAndPutInto(mainParams: MutableMap<String, Any>) =
            mainParams.apply {
                put("user_credential_model", createCredentialModel())
            }

    /**
     * Only one event is pending at a time: for example, clicks at 0 s, 1 s and 2 s start one timer
     * at 0 s, and at 3 s one event is sent with the first click's model and rage_clicks "3".
     */
    private fun trackContinueClickedEvent(credentialModel: UserCredentialModel) {
        // After the delayed emission completes the disposable reports disposed, so the next click
        // opens a new window.
        if (continueEventDisposable.isDisposed) {
            continueEventDisposable = Observable.just(credentialModel).delay(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe {
                        ATrack.track(
                                TrackerEvent("Registration", "app_onb_form_filled_continue_clicked", EPriority.HIGH)
                                        .withValues(mapOf(
                                                "has_name" to (credentialModel.originalFirstName.isNotEmpty()),
                                                "has_last_name" to (credentialModel.originalLastName.isNotEmpty()),
                                                "has_phone_number" to (credentialModel.mobilePhoneRaw.isNotEmpty()),
                                                "has_email" to (credentialModel.email.isNotEmpty()),
                                                "has_citizenship" to (credentialModel.country.isNotEmpty()),
                                                "has_city_residence" to (credentialModel.city.isNotEmpty()),
                                                "customer_agreement_accepted"
                                                        to (credentialModel.isClientAgreed == "on").toString(),
                                                "rage_clicks" to clickAttemptSet.size.toString()
                                        )))
                        // Empties the set so the next window counts from zero.
                        clickAttemptSet.clear()
                    }
        }
    }

    /**
     * Clears pending clicks, cancels the email check and destroys widgets; addWidget must run
     * again after a new attach.
     */
    override fun detachView() {
        clickAttemptSet.clear()
        continueDisposable.safeDispose()
        widgetCollection.forEach { it.destroyWidget() }
        super.detachView()
    }
}
