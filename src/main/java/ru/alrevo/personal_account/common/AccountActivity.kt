/*
 * Hosts the account screens in one activity: it builds a FrameLayout container, attaches a
 * Conductor router to it and hands the activity and router to the shared AccountRouter, which then
 * pushes and pops screens. On a fresh start it routes to the enter point named in the intent
 * extra. After recreation the restored back stack is kept. Back presses and SMS consent results go
 * to the account manager, and onDestroy undoes both registrations.
 */
package ru.alrevo.personal_account.common

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.google.android.gms.auth.api.phone.SmsRetriever
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.mobile.arch.components.activity.BaseActivity
import ru.alrevo.personal_account.common.mvpir.EnterPoint

/**
 * Hosts the account flow: a Conductor router that starts on the enter point of the intent.
 */
class AccountActivity : BaseActivity(), ActivityInteractor {

    private lateinit var router: Router

    /**
     * Read through the SDK singleton on every access, not cached.
     */
    private val accountManager
        get() = AlrevoSdk.instance.accountManager

    /**
     * Registered while the activity is constructed, because the activity result API needs
     * registration before the activity starts. The manager launches it, and the SMS text is
     * forwarded only when the user accepted (RESULT_OK).
     */
    private val smsConsentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                accountManager.onSmsMessageReceived(
                    result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Conductor keys its router by the container's id, so the id must stay the same across
        // recreation for the back stack to be restored.
        val container = FrameLayout(this).apply { id = R.id.accountContainer }
        setContentView(container)
        accountManager.smsMessageResultLauncher = smsConsentLauncher
        // NEVER keeps the root screen from being popped, so leaving the flow from the first screen
        // is up to AccountRouter.back.
        router = Conductor.attachRouter(this, container, savedInstanceState)
            .setPopRootControllerMode(Router.PopRootControllerMode.NEVER)
        accountManager.router.attach(this, router)
        // Only a fresh router gets a root; after recreation Conductor has already restored the
        // previous screens.
        if (!router.hasRootController()) {
            // An absent or unknown extra falls back to login. For example "REG_CODE" maps to
            // EnterPoint.REG_CODE, while "foo" or null maps to AUTH_LOGIN_PASS.
            val enterPoint = intent.getStringExtra(EXTRA_ENTER_POINT)
                ?.let { name -> EnterPoint.entries.firstOrNull { it.name == name } }
                ?: EnterPoint.AUTH_LOGIN_PASS
            // Passing the router's own params map makes routeTo skip copying it into itself.
            accountManager.router.routeTo(enterPoint, accountManager.router.params, null)
        }
        // Tied to this activity, so the callback goes away with it. It is always enabled, so the
        // default back action that finishes the activity never runs.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                accountManager.router.back()
            }
        })
    }

    override fun onDestroy() {
        // A newer activity may already have installed its own launcher; only this instance's
        // launcher is cleared.
        if (accountManager.smsMessageResultLauncher === smsConsentLauncher) {
            accountManager.smsMessageResultLauncher = null
        }
        accountManager.router.detach(this)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ENTER_POINT = "account_enter_point"
    }
}
