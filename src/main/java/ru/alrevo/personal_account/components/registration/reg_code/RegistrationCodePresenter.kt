/*
 * Drives the registration confirmation-code screen: it requests a code for the stored credentials,
 * listens for an incoming SMS to autofill that code, and submits the entered code to finish
 * registration. didAttachView reads credentialModel from params, builds the SMS receiver and may
 * request a code at once. receiveCode registers the receiver on its first call and may start a
 * captcha flow, whose result calls receiveCode again with the captcha answer. A successful
 * register call updates the mParticle identity, removes stored registration data from preferences
 * and routes to PIN setup. detachView unregisters the receiver and clears the SMS callback.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest

import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.mvpir.ViewMessageType
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.common.utils.RxUtils
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitListener
import ru.alrevo.personal_account.components.authorization.common.network.convertToTimer
import ru.alrevo.personal_account.components.geetest.GeeTestInteractor
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse
import ru.alrevo.personal_account.components.registration.sms.SmsMessageReceiver
import ru.alrevo.personal_account.components.registration.sms.SmsMessageResultCallback

import timber.log.Timber

class RegistrationCodePresenter(
    router: IPersonalAccountRouter,
    preferenceRepository: PreferenceRepository,
    private val interactor: RegistrationInteractor,
    private val accountManager: AccountManager,
    private val geeTestInteractor: GeeTestInteractor,
    private val appConfig: AppConfig,
) : BaseAccountPresenter<RegistrationCodeView>(router, preferenceRepository),
    IRegistrationCodePresenter, OnSubmitListener, GeeTestInteractor.GeeTestCaptchaResultListener {

    /**
     * Assigned in didAttachView and read by receiveCode and register, so both must run only after
     * the view is attached. When params has no model under that key, an empty UserCredentialModel
     * is used.
     */
    private lateinit var credentialModel: UserCredentialModel
    /**
     * Created again on each attach but registered only on the first receiveCode call; detachView
     * sets it back to null.
     */
    private var smsBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Keeps the receiver from being registered twice, and lets detachView unregister it only when
     * it was registered, because Android throws when an unregistered receiver is unregistered.
     */
    private var isSmsReceiverRegistered = false

    override fun didAttachView() {
        super.didAttachView()
        credentialModel =
            (params["user_credential_model"] as? UserCredentialModel)
                ?: UserCredentialModel()
        smsBroadcastReceiver = object : SmsMessageReceiver() {
            override fun onConsentIntentReceived(intent: Intent) {
                // The consent intent is launched through the launcher held by accountManager; if
                // that launcher is null the intent is dropped.
                accountManager.smsMessageResultLauncher?.let {
                    view?.hideKeyboard()
                    it.launch(intent)
                }
            }
        }
        if (geeTestInteractor.isNewCaptchaAvailable()) {
            view?.context?.let { geeTestInteractor.initCaptcha(it) }
        }
        // A running Timer means an earlier request is still counting down. A captcha_url in params
        // means the old captcha screen was opened, and onPositive will request the code with the
        // captcha answer instead.
        if (!Timer.isActive() && !oldCaptchaWasRequested()) {
            receiveCode()
        }
    }

    override fun receiveCode(oldCaptcha: String?, newCaptcha: GeeTestChallenge?) {
        if (!isSmsReceiverRegistered) {
            startListeningForIncomingSmsMessages()
        }
        view?.showLoadingView(true)
        disposable = (
            RxUtils.rxWrap(interactor.getCode(credentialModel, oldCaptcha, newCaptcha))
                .subscribe({
                    view?.showLoadingView(false)
                    if (it.showMessage) {
                        view?.showMessage(it.response.text)
                    }

                    if (it.response.success) {
                        ATrack.track(
                            TrackerEvent(
                                "Registration",
                                "app_onb_confirmation_code",
                                EPriority.HIGH
                            ).withValues(
                                "channel",
                                if (credentialModel.sendThrough == RegCodeThrough.SMS.name.uppercase()) "sms"
                                else "email"
                            )
                        )
                        it.response.timer?.let { timer ->
                            view?.showTimer(timer)
                        }
                    } else {
                        view?.onError(it.response.text)
                        // Error codes are matched after upper-casing, so case does not matter. A
                        // code not listed here gets only the onError call above.
                        when (it.response.error.uppercase()) {
                            "CODE_WAS_NOT_SEND" -> {
                                view?.codeViewClear()
                            }
                            "CODE_SEND_FAILED" -> {
                                view?.onError(it.response.text)
                            }
                            "TIMER_ERROR" -> {
                                // When params is null, neither a timer nor a toast is shown. For
                                // leftSeconds 125 the toast text has {{timeout}} replaced with
                                // "02:05".
                                it.response.params?.let { params ->
                                    view?.showTimer(params.leftSeconds.convertToTimer(it.response.text))
                                    if (it.response.text.isNotEmpty()) {
                                        view?.showMessage(
                                            convertDelayMessage(it.response.text, params.leftSeconds),
                                            type = ViewMessageType.TOAST
                                        )
                                    }
                                }
                            }
                            "INVALID_SEND_TYPE" -> {
                                view?.onError(it.response.text)
                            }
                            "CAPTCHA_VALIDATION_FAILED", "SHOW_CAPTCHA",
                            "CAPTCHA_INVALID" -> {
                                // All three captcha errors take the same path, and its result
                                // comes back into receiveCode.
                                showCaptcha()
                            }
                        }
                    }
                }, { handleException(it) })
        )
    }

    private fun startListeningForIncomingSmsMessages() {
        view?.context?.let {
            // On API 33 (TIRAMISU) and later, a receiver registered at runtime must state whether
            // it is exported, so this one is marked not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                // Before API 33, only senders holding SmsRetriever.SEND_PERMISSION may deliver
                // this broadcast.
                it.registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
                )
            }
            // The callback is set before the consent request starts, so a quickly arriving result
            // still finds a handler.
            setSmsResultCallback()
            // A null sender phone number lets a message from any sender trigger the consent
            // prompt.
            SmsRetriever.getClient(it).startSmsUserConsent(null)
            // The flag is set only when the view had a context; without one nothing is registered
            // and the next receiveCode tries again.
            isSmsReceiverRegistered = true
        }
    }

    private fun setSmsResultCallback() {
        accountManager.setSmsResultCallback(object : SmsMessageResultCallback() {
            override fun onSmsMessageReceived(smsMessage: String?) {
                // parseSmsCode takes the first four consecutive digits, so "Code 98765" fills
                // "9876". A null message, or one with no four digits in a row, fills nothing.
                parseSmsCode(smsMessage)?.let { code ->
                    view?.autoFillVerificationCode(code)
                }
            }
        })
    }

    // Takes the first run of exactly codeLength digits found in the message
    private fun parseSmsCode(message: String?, codeLength: Int = 4): String? = message
        ?.let { Regex("\\d{$codeLength}").find(it)?.value }

    override fun register(code: String) {
        view?.showLoadingView(true)
        disposable = (
            RxUtils.rxWrap(interactor.register(credentialModel, code))
                .subscribe({
                    view?.showLoadingView(false)
                    if (it.response.success) {
                        userIsRegisterSuccessful(it.response)
                    } else {
                        // A failure that carries routeTo sends the user to another screen; the
                        // uniqueness_field stored in params travels with that route.
                        if (it.routeTo != null) {
                            when (it.response.error.uppercase()) {
                                "UNIQUENESS_ERROR" -> {
                                    params.put("uniqueness_field", it.response.fields)
                                }
                                "PHONE_INVALID" -> {
                                    params.put("uniqueness_field", listOf("mobile_phone"))
                                }
                                "ALREADY_CLIENT" -> {
                                    view?.showAlreadyClientDialog(
                                        message = it.response.text,
                                        onLogin = { routeTo(EnterPoint.AUTH_LOGIN_PASS) },
                                        onRestorePassword = { routeTo(EnterPoint.AUTH_RESET_PASSWORD) }
                                    )
                                    // ALREADY_CLIENT stops here: the dialog offers login or
                                    // password reset, and no automatic route or message follows.
                                    return@subscribe
                                }
                            }
                            if (it.showMessage) {
                                view?.showMessage(it.response.text)
                            }
                            // routeTo was checked for null at the start of this branch.
                            routeTo(it.routeTo!!)
                        } else {
                            // A failure without a route keeps the user on this screen and shows
                            // the error twice, as an error state and as a message.
                            view?.onError(it.response.text)
                            view?.showMessage(it.response.text)
                        }
                    }
                }, { handleException(it) })
        )
    }

    private fun userIsRegisterSuccessful(response: RegisterResponse) {
        // The mParticle login uses the client id both as customer id and as an Other identity.
        // When mParticle has no instance, these identity calls do nothing.
        val identityManager = MParticle.getInstance()?.Identity()
        val identityRequest = IdentityApiRequest.withUser(identityManager?.currentUser)
            .customerId(response.clientData?.clientId)
            .email(response.clientData?.email)
            .userIdentity(MParticle.IdentityType.Other, response.clientData?.clientId)
            .build()
        MParticle.getInstance()?.Identity()?.login(identityRequest)
        MParticle.getInstance()?.Identity()?.currentUser
            ?.setUserAttribute(
                "app_features_enabled",
                if (AppConfig.isContentCardsEnabled()) "content cards"
                else "none"
            )

        // Removes the stored registration form fields, auth token, account and PIN data from the
        // preference repository.
        removeFromPrefRepository(
            "field_flon",
            "field_email",
            "field_birthDate",
            "field_country",
            "field_phone",
            "authToken",
            "account",
            "has_pincode",
            "pin_code_finger",
            "reg_password"
        )

        // field_city is removed only when isFXTM returns false for this string.
        if (!"fxtm".isFXTM()) {
            removeFromPrefRepository("field_city")
        }
        // These params go to the PIN screen: an authorized state, the account data when the
        // response has any, and a flag marking PIN setup as coming after registration.
        params["auth_state"] = AuthState.AUTHORIZED
        response.clientData?.let {
            params["account"] = it
        }
        params["pin_after_reg"] = true
        routeTo(EnterPoint.AUTH_PIN_CODE)
    }

    // Replaces the {{timeout}} placeholder with the remaining time as mm:ss
    private fun convertDelayMessage(message: String, leftSeconds: Long): String {
        // Whole hours count as minutes. For example, 125 gives "02:05", and 3725 gives "62:05".
        val minutes = leftSeconds / 60
        val seconds = leftSeconds % 60
        // Minutes are not capped, so the value can go past two digits, as in the 3725 example.
        val timeString = String.format("%02d:%02d", minutes, seconds)
        return message.replace("{{timeout}}", timeString)
    }

    private fun showCaptcha() {
        // With the new captcha, the result returns through onGeeTestCaptchaCompleted or
        // onGeeTestCaptchaFailure.
        if (geeTestInteractor.isNewCaptchaAvailable()) {
            geeTestInteractor.setGeeTestCaptchaResultListener(this)
            geeTestInteractor.startCaptchaFlow()
        } else {
            // The stored captcha_url is what oldCaptchaWasRequested checks on the next attach, and
            // the captcha screen reports back through onPositive or onNegative.
            params["captcha_url"] = interactor.getCaptchaUrl()
            routeTo(EnterPoint.AUTH_CAPTCHA, this, false)
        }
    }

    private fun oldCaptchaWasRequested(): Boolean {
        // With the new captcha available, a stale captcha_url in params never blocks the automatic
        // code request.
        return if (geeTestInteractor.isNewCaptchaAvailable()) {
            false
        } else {
            params.containsKey("captcha_url")
        }
    }

    override fun onPositive(value: String) {
        receiveCode(oldCaptcha = value)
        // Removing the key lets a later attach request a code on its own again.
        params.remove("captcha_url")
    }

    override fun onGeeTestCaptchaCompleted(captchaChallenge: GeeTestChallenge) {
        receiveCode(newCaptcha = captchaChallenge)
    }

    /**
     * A failure only shows the error text when there is one; it does not request a new code or
     * restart the captcha.
     */
    override fun onGeeTestCaptchaFailure(error: String?) {
        Timber.i("onGeeTestCaptchaFailure")
        error?.let { view?.showMessage(it) }
    }

    /**
     * Closing the captcha screen without an answer requests no code.
     */
    override fun onNegative() {}

    /**
     * The SMS callback is cleared so accountManager no longer points at this presenter. The
     * GeeTest view is detached only when the new captcha is in use, and the base detach runs last.
     */
    override fun detachView() {
        if (isSmsReceiverRegistered) {
            view?.context?.unregisterReceiver(smsBroadcastReceiver)
        }
        smsBroadcastReceiver = null
        isSmsReceiverRegistered = false
        accountManager.setSmsResultCallback(null)
        if (geeTestInteractor.isNewCaptchaAvailable()) {
            geeTestInteractor.detachView()
        }
        super.detachView()
    }
}
