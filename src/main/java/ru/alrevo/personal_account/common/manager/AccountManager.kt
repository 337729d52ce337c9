/*
 * Owns the account flow's shared state: an auth-state stream, the AccountRouter with its params,
 * the SMS consent launcher set by the activity, the callback that receives SMS text, and account
 * data kept in preferences. show clears the params and starts the activity, which routes to the
 * first screen. When routing reaches an enter point the router builds no screen for, finishFlow
 * stores the account if the state is authorized and then publishes the state. A back press out of
 * the flow publishes CANCELED instead.
 */
package ru.alrevo.personal_account.common.manager

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.AccountActivity
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData
import ru.alrevo.personal_account.components.registration.sms.SmsMessageResultCallback

/**
 * Entry to the account flow and holder of the client's auth state.
 */
class AccountManager(private val context: Context) {

    /**
     * The current auth state; subscribers get the latest state first.
     */
    val authSubject: BehaviorSubject<AuthState> = BehaviorSubject.createDefault(AuthState.UNAUTHORIZED)
    /**
     * hide() lets outside code subscribe without being able to push states.
     */
    val authObserver: Observable<AuthState> = authSubject.hide()

    /**
     * One router per manager; it calls back into finishFlow and cancelFlow.
     */
    val router = AccountRouter(this)

    /**
     * Set by the account activity while it is created: launches SmsRetriever's consent screen.
     */
    var smsMessageResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Holds one receiver at a time: setting it again replaces the old one, null removes it, and a
     * message arriving without a receiver is dropped.
     */
    private var smsResultCallback: SmsMessageResultCallback? = null

    /**
     * Looked up on the SDK singleton at each use.
     */
    private val prefRepository: PreferenceRepository
        get() = AlrevoSdk.instance.prefRepository

    /**
     * Opens the account flow on enterPoint (login by default).
     */
    fun show(context: Context, enterPoint: EnterPoint = EnterPoint.AUTH_LOGIN_PASS) {
        // Params left by an earlier flow are cleared, so the new flow starts with an empty map.
        router.params.clear()
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity,
        // such as the application context.
        val intent = Intent(context, AccountActivity::class.java)
            .putExtra(AccountActivity.EXTRA_ENTER_POINT, enterPoint.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The screens named by route are not in this version: opens the login flow and calls back once
     * the client is authorised.
     */
    fun showAuthFlow(route: String, callback: () -> Unit) {
        // skip(1) drops the state the BehaviorSubject replays on subscription, so an AUTHORIZED
        // state from before this call does not fire the callback at once. Only the next AUTHORIZED
        // fires it, once, because of take(1). CANCELED and the other states are filtered out.
        authObserver
            .skip(1)
            .filter { it == AuthState.AUTHORIZED }
            .take(1)
            .subscribe { callback() }
        show(context, EnterPoint.AUTH_LOGIN_PASS)
    }

    /**
     * Reads the subject's current value, which starts as UNAUTHORIZED.
     */
    fun clientIsAuthorized(): Boolean = authSubject.value == AuthState.AUTHORIZED

    /**
     * Drops the stored account of another client, its session and PIN.
     */
    fun clearPreviousAuth() {
        // The keys written by setCurrentLogin and finishFlow are among those removed.
        listOf(KEY_ACCOUNT, "authToken", "has_pincode", "pin_code_finger", KEY_CURRENT_LOGIN)
            .forEach { prefRepository.remove(it) }
    }

    fun setCurrentLogin(login: String) {
        prefRepository.save(KEY_CURRENT_LOGIN, login)
    }

    /**
     * Reads the object that finishFlow saved under the same key.
     */
    fun provideClientData(): ClientData? = prefRepository.get(KEY_ACCOUNT, ClientData::class.java)

    /**
     * The new account screens' toggle, as stored in the preferences.
     */
    fun isFtNewAccountScreensEnabled(): Boolean =
        prefRepository.get(KEY_FT_NEW_ACCOUNT_SCREENS, Boolean::class.javaObjectType) == true

    fun setSmsResultCallback(callback: SmsMessageResultCallback?) {
        smsResultCallback = callback
    }

    /**
     * The text of an SMS the user let the app read.
     */
    fun onSmsMessageReceived(message: String?) {
        // Does nothing when no callback is set; message is null if the result carried no text
        // extra.
        smsResultCallback?.onSmsMessageReceived(message)
    }

    /**
     * The flow ended on a screen this version does not hold. An AUTHORIZED state stores the
     * client's account before it is published.
     */
    internal fun finishFlow(params: MutableMap<String, Any>) {
        // A missing or non-AuthState value returns without publishing. remove also takes the state
        // out of params, so a second call on the same map publishes nothing.
        val state = params.remove("auth_state") as? AuthState ?: return
        // The account is stored only for AUTHORIZED and only when params hold a ClientData under
        // "account". The save comes before onNext, so subscribers can already read it through
        // provideClientData.
        if (state == AuthState.AUTHORIZED) {
            (params["account"] as? ClientData)?.let { prefRepository.save(KEY_ACCOUNT, it) }
        }
        authSubject.onNext(state)
    }

    internal fun cancelFlow() {
        // Published on every back out of the flow, even if the last state was already CANCELED.
        authSubject.onNext(AuthState.CANCELED)
    }

    companion object {
        private const val KEY_ACCOUNT = "account"
        private const val KEY_CURRENT_LOGIN = "current_login"
        private const val KEY_FT_NEW_ACCOUNT_SCREENS = "ft_new_account_screens"
    }
}
