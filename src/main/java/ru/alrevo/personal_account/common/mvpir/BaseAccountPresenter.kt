/*
 * Shared presenter state for the account screens. The view and flow params arrive together in
 * attachView, after which didAttachView lets a subclass start work. Routing goes through routeTo,
 * which runs the subclass hook and passes the shared params to the router. Failed requests reach
 * the view through handleException. One Disposable is held and released on detach or destroy.
 */
package ru.alrevo.personal_account.common.mvpir

import io.reactivex.disposables.Disposable
import ru.alrevo.common.injection.safeDispose
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitListener

/**
 * Base of the account presenters: the attached view, the flow's params and routing.
 */
abstract class BaseAccountPresenter<V : IAuthView>(
    val router: IPersonalAccountRouter,
    val prefRepository: PreferenceRepository
) : LifeCyclePresenter<V> {

    /**
     * Null between detachView and the next attachView; every view call goes through ?., so results
     * that arrive after detach are dropped.
     */
    var view: V? = null
    /**
     * On attach this becomes the router's shared map, so values written here are seen by later
     * screens.
     */
    var params: MutableMap<String, Any> = mutableMapOf()
    /**
     * The request that detachView and onDestroy release; subclasses store their subscription here.
     */
    var disposable: Disposable? = null
    var userInputIsCorrect: Boolean = false

    override fun attachView(view: V, params: MutableMap<String, Any>) {
        this.view = view
        this.params = params
        didAttachView()
    }

    /**
     * Called once the view and params are set.
     */
    open fun didAttachView() {
    }

    override fun detachView() {
        disposable.safeDispose()
        view = null
    }

    override fun onDestroy() {
        disposable.safeDispose()
        view = null
    }

    /**
     * Called before every routing, with the screen routed to.
     */
    open fun preRoutingActions(enterPoint: EnterPoint) {
    }

    /**
     * The defaults push the new screen with no listener. preRoutingActions runs before the router
     * reads params, so values it puts there reach the next screen.
     */
    fun routeTo(enterPoint: EnterPoint, listener: OnSubmitListener? = null, addToBackStack: Boolean = true) {
        preRoutingActions(enterPoint)
        router.routeTo(enterPoint, params, listener, addToBackStack)
    }

    /**
     * Puts the value stored under key into params, unless params already hold one.
     */
    fun <T> readParams(key: String, cls: Class<T>) {
        // A value already in params wins over the stored one: with params {"login": "a"} and "b"
        // stored, readParams("login", ...) keeps "a". A null from the repository leaves params
        // untouched.
        if (params.containsKey(key)) return
        prefRepository.get(key, cls)?.let { params[key] = it }
    }

    fun removeFromPrefRepository(vararg keys: String) {
        keys.forEach { prefRepository.remove(it) }
    }

    /**
     * A failed request: the loader goes and the view shows the error.
     */
    fun handleException(throwable: Throwable) {
        // localizedMessage is null or blank for an exception created without a message;
        // DEFAULT_ERROR is used then.
        val text = throwable.localizedMessage?.takeIf { it.isNotBlank() } ?: DEFAULT_ERROR
        // The same text goes to the error field and to a message, so layouts without
        // tvAccountError still show it.
        view?.showLoadingView(false)
        view?.onError(text)
        view?.showMessage(text)
    }

    companion object {
        private const val DEFAULT_ERROR = "Something went wrong. Please try again."
    }
}
