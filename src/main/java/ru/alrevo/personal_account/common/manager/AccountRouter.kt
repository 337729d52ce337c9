/*
 * Maps enter points to screens and places them on the Conductor router the activity attaches.
 * params is the single map shared by all screens of a running flow: routeTo merges a caller's map
 * into it, and finishFlow reads the auth state and the account from it. The activity and router
 * are held only between attach and detach. While detached, routing to a known screen does nothing,
 * but routing to any other enter point still ends the flow.
 */
package ru.alrevo.personal_account.common.manager

import android.app.Activity
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.alrevo.personal_account.common.BackNavigable
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitListener
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassController
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodeController
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController

/**
 * Routes the account flow inside the account activity's Conductor router. Screens this version
 * does not hold end the flow.
 */
class AccountRouter(private val accountManager: AccountManager) : IPersonalAccountRouter {

    /**
     * The params shared by the screens of the running flow.
     */
    val params: MutableMap<String, Any> = mutableMapOf()

    /**
     * Null until the activity attaches it and again after that activity detaches.
     */
    private var activity: Activity? = null
    private var router: Router? = null

    internal fun attach(activity: Activity, router: Router) {
        this.activity = activity
        this.router = router
    }

    internal fun detach(activity: Activity) {
        // Only the activity that is still attached clears the references, so a new instance that
        // attached before the old one was destroyed keeps its router.
        if (this.activity !== activity) return
        this.activity = null
        router = null
    }

    override fun routeTo(
        enterPoint: EnterPoint,
        params: MutableMap<String, Any>,
        listener: OnSubmitListener?,
        addToBackStack: Boolean
    ) {
        // A caller passing this same map is skipped, since it already holds the values. Otherwise
        // incoming keys overwrite existing ones: {"login": "a"} merged into {"login": "b", "x": 1}
        // gives {"login": "a", "x": 1}.
        if (params !== this.params) this.params.putAll(params)
        val controller: Controller = when (enterPoint) {
            EnterPoint.REG_CREDENTIAL -> UCredentialController()
            EnterPoint.AUTH_LOGIN_PASS -> LoginPassController()
            EnterPoint.REG_CODE -> RegistrationCodeController()
            else -> {
                // Every other enter point finishes the activity and hands the merged params to
                // finishFlow; without auth_state there, nothing is published.
                activity?.finish()
                accountManager.finishFlow(this.params)
                return
            }
        }
        // While detached, the new controller is dropped.
        val router = router ?: return
        // Tagged with the enter point's name, for example "REG_CODE".
        val transaction = RouterTransaction.with(controller).tag(enterPoint.name)
        // An empty stack takes the screen as root whatever addToBackStack says. Push keeps the
        // previous screen for back; replace drops it.
        when {
            !router.hasRootController() -> router.setRoot(transaction)
            addToBackStack -> router.pushController(transaction)
            else -> router.replaceTopController(transaction)
        }
    }

    /**
     * Back: returns to the previous screen from a BackNavigable one, otherwise leaves the flow
     * as CANCELED.
     */
    internal fun back() {
        // Back while detached does nothing.
        val router = router ?: return
        val top = router.backstack.lastOrNull()?.controller
        // backstackSize > 1 keeps the root from being popped. Back on the first screen, or on a
        // screen that is not BackNavigable, finishes the activity and cancels the flow.
        if (top is BackNavigable && router.backstackSize > 1) {
            router.popCurrentController()
        } else {
            activity?.finish()
            accountManager.cancelFlow()
        }
    }
}
