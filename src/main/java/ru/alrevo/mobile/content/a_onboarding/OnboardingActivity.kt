/*
 * Hosts the onboarding screen and hands control either to MainActivity or to the account manager's
 * registration and login screens. onCreate injects the fields and then uses them to subscribe to
 * auth state and set the SDK's forgot-password flag. The onboarding flow reports its end through
 * complete, which either opens an account screen and logs an analytics event, or starts
 * MainActivity with the requested page. Independently, the first auth state change starts
 * MainActivity and finishes this screen. The subscription is disposed in onDestroy, and the
 * lifecycle overrides wrap their super calls in APMS begin/end hooks.
 */
package ru.alrevo.mobile.content.a_onboarding

import android.content.Intent
import android.os.Bundle

import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import ru.alrevo.AlrevoSdk
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.safeDispose
import ru.alrevo.mobile.R
import ru.alrevo.mobile.arch.components.activity.BaseActivity
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.di.ComponentsHolder
import ru.alrevo.mobile.tradingplatform.featuretoggle.FeatureToggles
import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.CHANGE_PASSWORD_LINK
import ru.alrevo.mobile.tradingplatform.ui.DestinationPage
import ru.alrevo.mobile.tradingplatform.ui.NavigationPage
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState

/**
 * Hosts the onboarding flow and leaves it for the main screen or the account flows.
 */
class OnboardingActivity : BaseActivity(), OnboardingFlowInteractor {

    @Inject
    lateinit var alrevoSdk: AlrevoSdk

    @Inject
    lateinit var featureToggles: FeatureToggles

    private var authStatusSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The trace starts before super.onCreate, so the timing includes the base class's work.
        TraceManager.startActivityTrace(javaClass.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_activity)
        // listenAuthStatus and initFeatureToggles read lateinit fields, so they must run after
        // this line. If appComponent is null, injection is skipped and they throw
        // UninitializedPropertyAccessException.
        ComponentsHolder.appComponent?.inject(this)
        listenAuthStatus()
        initFeatureToggles()

        AppInstrumentation.onActivityCreateEnd()
    }

    /**
     * A non-null destinationPage wins, and requestedPage is then ignored.
     */
    override fun complete(requestedPage: NavigationPage, destinationPage: DestinationPage?) {
        if (destinationPage != null) {
            // This branch does not call finish, so the onboarding screen stays under the account
            // screen.
            navigateToDestination(destinationPage)
        } else {
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra(MainActivity.EXTRA_REQUESTED_PAGE, requestedPage)
            }
            startActivity(intent)
            finish()
        }
    }

    private fun navigateToDestination(destination: DestinationPage) {
        // The when both opens the screen and yields the event name, so a new DestinationPage value
        // needs its own branch here.
        val eventName = when (destination) {
            DestinationPage.REGISTRATION -> {
                alrevoSdk.accountManager.show(applicationContext, EnterPoint.REG_CREDENTIAL)
                "app_onb_register_clicked"
            }
            DestinationPage.LOGIN -> {
                alrevoSdk.accountManager.show(applicationContext, EnterPoint.AUTH_LOGIN_PASS)
                "app_onb_login_clicked"
            }
        }
        ATrack.track(
            TrackerEvent(
                categoryName = "Personal",
                eventName = eventName,
                priority = EPriority.MEDIUM
            )
        )
    }

    private fun listenAuthStatus() {
        // Disposes any earlier subscription first, so repeated calls never leave two callbacks
        // active.
        authStatusSubscription?.safeDispose()
        // skip(1) drops the first emitted state, distinctUntilChanged drops repeats, and take(1)
        // completes after one state. For example, with emissions A, A, B the second A is handled
        // and B is never seen.
        authStatusSubscription = alrevoSdk.accountManager.authObserver
            .skip(1)
            .distinctUntilChanged()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                val intent = Intent(this, MainActivity::class.java)
                // Any other state still starts MainActivity, but without a requested page.
                when (state) {
                    AuthState.CANCELED -> intent.putExtra(MainActivity.EXTRA_REQUESTED_PAGE, NavigationPage.TRADING)
                    AuthState.AUTHORIZED -> intent.putExtra(MainActivity.EXTRA_REQUESTED_PAGE, NavigationPage.PROFILE)
                    else -> Unit
                }
                startActivity(intent)
                finish()
            }) { it.printStackTrace() }
    }

    /**
     * Forgot password is on for every non-fxtm build. For fxtm it is on only when the toggle is
     * true.
     */
    private fun initFeatureToggles() {
        //initialize forgot password flag
        alrevoSdk.appConfig.forgotPasswordEnabled =
            if (isFXTM("fxtm")) {
                isFXTM("fxtm") && featureToggles.isFeatureEnabled(CHANGE_PASSWORD_LINK) == true
            } else true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a late auth callback from starting MainActivity after this screen
        // is gone.
        authStatusSubscription?.safeDispose()
    }

    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
