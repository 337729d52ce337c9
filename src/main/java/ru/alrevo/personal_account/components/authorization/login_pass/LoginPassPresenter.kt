/*
 * Drives a login-and-password sign-in screen. It prefills the login from navigation params, keeps
 * the button enabled only while both fields are non-blank, and on submit calls the interactor,
 * then routes by the returned prediction. Before any request it checks whether a captcha is
 * required, using either the GeeTest flow or the older captcha screen as geeTestInteractor
 * decides; both paths call login() again once an answer arrives. CaptchaState is created in
 * didAttachView, so login() and the captcha callbacks rely on the view having been attached first.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.RxUtils
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitListener
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData
import ru.alrevo.personal_account.components.geetest.GeeTestInteractor
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge
import timber.log.Timber

class LoginPassPresenter(
    router: IPersonalAccountRouter,
    prefRepository: PreferenceRepository,
    private val personalAccountManager: AccountManager,
    private val appConfig: AppConfig,
    private val interactor: LoginPassInteractor,
    private val geeTestInteractor: GeeTestInteractor
) : BaseAccountPresenter<ILoginPassView>(router, prefRepository), ILoginPassPresenter, OnSubmitListener,
    GeeTestInteractor.GeeTestCaptchaResultListener {
    /**
     * Accessing this before didAttachView throws UninitializedPropertyAccessException, because it
     * is only assigned there.
     */
    private lateinit var captcha: CaptchaState
    private var login: String = ""
    private var pass: String = ""

    override fun didAttachView() {
        super.didAttachView()

        // A new instance on every attach drops any captcha answer or required flag left from an
        // earlier attach.
        captcha = CaptchaState()

        if (geeTestInteractor.isNewCaptchaAvailable()) {
            view?.context?.let { geeTestInteractor.initCaptcha(it) }
        }

        readParams("account", ClientData::class.java)

        // Prefill the login from a passed e-mail, otherwise from the stored account
        if (params.containsKey("email")) {
            // The safe cast turns a non-String value into an empty login rather than a crash.
            // Removing the key means a later attach falls back to the account entry.
            login = params["email"] as? String ?: ""
            params.remove("email")
        } else {
            val clientData = params["account"] as? ClientData
            login = clientData?.clientId.orEmpty()
        }

        if (login.isNotEmpty()) {
            view?.setLoginText(login)
        }

        // A session that is already authorized is cleared, so the new sign-in does not run on top
        // of it.
        if (personalAccountManager.clientIsAuthorized()) {
            personalAccountManager.authSubject.onNext(AuthState.CLEAR_AUTH)
        }

        // The button starts disabled and is enabled by text changes, or by autoLogin when both
        // credentials are passed in.
        view?.enableLoginButton(false)

        if (params.containsKey("password") && params.containsKey("login")) {
            autoLogin()
        }

        view?.setForgotPasswordVisibility(appConfig.forgotPasswordEnabled)
    }

    private fun autoLogin() {
        // These are hard casts, so a non-String value throws ClassCastException. Only the password
        // is removed, so autoLogin repeats on a later attach only if a password is supplied again.
        login = params["login"] as String
        pass = params["password"] as String
        params.remove("password")

        fillLoginAndPassword()
        login()
    }

    private fun fillLoginAndPassword() {
        view?.setLoginText(login)
        view?.setPasswordText(pass)
        view?.enableLoginButton(true)
    }

    override fun onLoginTextChanged(text: String) {
        login = text
        enableLoginButton()
    }

    override fun onPasswordTextChanged(text: String) {
        pass = text
        enableLoginButton()
    }

    private fun enableLoginButton() {
        // For example, login "a" with password "  " gives isNotBlank false on the password, so the
        // button stays disabled.
        userInputIsCorrect = login.isNotBlank() && pass.isNotBlank()
        view?.enableLoginButton(userInputIsCorrect)
    }

    /**
     * The captcha gate blocks only when required is set, which happens after the server answers
     * with AUTH_CAPTCHA. The GeeTest path checks for a challenge, and the old path checks for a
     * typed value.
     */
    override fun login() {
        if (geeTestInteractor.isNewCaptchaAvailable()) {
            if (captcha.geeTestChallenge == null && captcha.required) {
                showCaptcha()
                return
            }
        } else if (captcha.oldCaptchaValue == null && captcha.required) {
            showCaptcha()
            return
        }

        view?.showLoadingView(true)

        disposable = RxUtils.rxWrap(
            interactor.login(login, pass, captcha.oldCaptchaValue, captcha.geeTestChallenge)
        )
            .subscribe ({ routePrediction ->
                view?.showLoadingView(false)
                // Each answer is used for one request. In the old flow required stays true, so the
                // next attempt opens the captcha screen again.
                captcha.oldCaptchaValue = null
                captcha.geeTestChallenge = null

                val response = routePrediction.response

                val routeTo = routePrediction.routeTo
                // This route is checked before success, so it shows the dialog whatever the
                // success flag says.
                if (routeTo == EnterPoint.CLIENT_EXISTS_IN_RABBIT) {
                    view?.showDialogWithWebLink(
                        response.text,
                        response.loginUrl.orEmpty()
                    )
                    return@subscribe
                }

                if (response.success) {
                    ATrack.track(TrackerEvent("Authorization", "app_login_clicked", EPriority.HIGH))

                    response.clientData?.let {
                        // Stored auth data is wiped only when a different client signs in.
                        if (isNewUserLogin(it.clientId)) {
                            personalAccountManager.clearPreviousAuth()
                        }
                    }

                    // MParticle.getInstance() may be null, and the safe calls then skip the
                    // identity update. The client id is sent both as customer id and as an Other
                    // identity.
                    val currentUser = MParticle.getInstance()?.Identity()?.currentUser
                    val request = IdentityApiRequest.withUser(currentUser)
                        .customerId(response.clientData?.clientId)
                        .email(response.clientData?.email)
                        .userIdentity(MParticle.IdentityType.Other, response.clientData?.clientId)
                        .build()

                    MParticle.getInstance()?.Identity()?.login(request)
                    MParticle.getInstance()?.Identity()?.currentUser?.setUserAttribute("app_features_enabled",
                        if (AppConfig.isContentCardsEnabled()) "content cards" else "none"
                    )
                    params.put("auth_state", AuthState.AUTHORIZED)
                    personalAccountManager.setCurrentLogin(login)
                    response.clientData?.let { params.put("account", it) }
                    // The stored account preference is dropped, and the fresh client data travels
                    // in params to the PIN screen instead.
                    prefRepository.remove("account")
                    routeTo(EnterPoint.AUTH_PIN_CODE)
                    return@subscribe
                }

                view?.onError(response.text)

                // On failure, no route means the message is just shown. Otherwise the client data,
                // timer and code flag are handed to the next screen through params.
                when (val nextRoute = routePrediction.routeTo) {
                    null -> {
                        view?.showMessage(response.text)
                    }
                    else -> {
                        response.clientData?.let { params.put("account", it) }
                        response.timer?.let { params.put("timer", it) }
                        response.codeRequired?.let { params.put("code_required", it) }

                        // AUTH_CAPTCHA marks the captcha as required and opens it with the server
                        // text. Any other route clears the password field before leaving.
                        if (nextRoute == EnterPoint.AUTH_CAPTCHA) {
                            captcha.required = true
                            showCaptcha(response.text)
                        } else {
                            view?.setPasswordText("")
                            routeTo(nextRoute)
                        }
                    }
                }
            }, {
                    throwable ->
                handleException(throwable)
            })
    }

    /**
     * Returns true only when an account preference exists and the cached clientId differs from the
     * new one. With no stored data it returns false, so a first login never clears anything.
     */
    private fun isNewUserLogin(clientId: String?): Boolean =
        if (prefRepository.has("account")) {
            val clientData = personalAccountManager.provideClientData()
            if (clientData != null) clientId != clientData.clientId
            else false
        } else false

    /**
     * In the old flow, the second and later requests show the server text as an error before
     * routing. The presenter is passed as OnSubmitListener, so the answer returns through
     * onPositive.
     */
    private fun showCaptcha(text: String = "") {

        if (geeTestInteractor.isNewCaptchaAvailable()) {
            geeTestInteractor.setGeeTestCaptchaResultListener(this@LoginPassPresenter)
            geeTestInteractor.startCaptchaFlow()
        } else {
            if (captcha.alreadyRequested) {
                view?.onError(text)
                view?.showMessage(text)
            }
            captcha.alreadyRequested = true

            params.put("captcha_url", interactor.captchaUrl)
            router.routeTo(EnterPoint.AUTH_CAPTCHA, params, this)
        }
    }

    override fun registration() {
        ATrack.track(TrackerEvent("Authorization", "app_registration_clicked", EPriority.HIGH))
        routeTo(EnterPoint.REG_CREDENTIAL)
    }

    override fun forgotPassword() {
        ATrack.track(TrackerEvent("Authorization", "app_forgotten_password_clicked", EPriority.HIGH))
        params.put("email", login)
        routeTo(EnterPoint.AUTH_RESET_PASSWORD)
    }


    override fun onPositive(value: String) {
        // The typed answer is kept for the retry, and the login field is restored because the
        // captcha screen replaced the view.
        captcha.oldCaptchaValue = value
        view?.setLoginText(login)
        login()
    }

    override fun onNegative() {
    }

    override fun onGeeTestCaptchaCompleted(captchaChallenge: GeeTestChallenge) {
        captcha.geeTestChallenge = captchaChallenge
        // Clearing required lets the retry, and later attempts, pass the GeeTest gate until the
        // server asks for a captcha again.
        captcha.required = false
        view?.setLoginText(login)
        login()
    }

    override fun onGeeTestCaptchaFailure(error: String?) {
        // A failure does not retry the login; the user has to submit again, which starts a new
        // captcha flow while required is still set.
        Timber.i("onGeeTestCaptchaFailure")
        error?.let { view?.showMessage(it) }
    }

    companion object {
        /**
         * Holds the captcha progress for one attach. required comes from the server,
         * alreadyRequested counts old-style requests, and the two answer fields hold the pending
         * solution for each flow.
         */
        class CaptchaState(
            var required: Boolean = false,
            var alreadyRequested: Boolean = false,
            var oldCaptchaValue: String? = null,
            var geeTestChallenge: GeeTestChallenge? = null
        )
    }
}
