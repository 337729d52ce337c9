/*
 * Gives every account screen the same setup order inside Conductor's onCreateView: inflate,
 * initComponent, bind the views, then create and attach the presenter. onAttach runs onResumeView
 * each time the view is attached. onDestroyView detaches and drops the presenter, so a recreated
 * view goes through a fresh attach. The view side of IAuthView works on the inflated root and
 * looks up the optional progress and error views by id, so layouts without them simply skip those
 * calls.
 */
package ru.alrevo.personal_account.common.mvpir

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.bluelinelabs.conductor.Controller
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.mvpir.ViewMessageType

/**
 * Base of the account screens hosted by the account activity's router: inflates getLayoutId(),
 * binds the views, creates the presenter, and shows loading, errors and messages. A layout may
 * hold a progress view (accountProgress) and an error text (tvAccountError) for that.
 */
abstract class BaseAccountConductorView : Controller(), IAuthView {

    /**
     * Set in onCreateView. getContext and the view lookups read it, so they must not run before
     * the view exists, or the lateinit read throws.
     */
    lateinit var mainView: View
        private set

    /**
     * Kept only so it can be detached when the view is destroyed.
     */
    private var presenter: LifeCyclePresenter<*>? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Creates the presenter and attaches this view to it; runs after onViewBound.
     */
    abstract fun initPresenter(): LifeCyclePresenter<*>

    /**
     * Runs before the views are bound.
     */
    open fun initComponent() {
    }

    /**
     * Finds the views of the inflated layout and sets their listeners.
     */
    open fun onViewBound(view: ViewGroup) {
    }

    /**
     * Runs each time the screen is shown.
     */
    open fun onResumeView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // attachToRoot is false because Conductor adds the returned view to the container itself.
        val root = inflater.inflate(getLayoutId(), container, false)
        mainView = root
        // Subclasses obtain their presenter here, so it exists before the bound listeners and
        // initPresenter use it.
        initComponent()
        onViewBound(root as ViewGroup)
        // The presenter is created last, so attachView can already update the bound views.
        presenter = initPresenter()
        return root
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach, for example when a pushed screen is popped and this one shows
        // again, not only the first time.
        onResumeView()
    }

    override fun onDestroyView(view: View) {
        // The presenter is detached before the view goes, so it stops updating views that no
        // longer exist; the next onCreateView builds a new one through initPresenter.
        presenter?.detachView()
        presenter = null
        super.onDestroyView(view)
    }

    /**
     * The params shared by the screens of the running flow.
     */
    fun getParams(): MutableMap<String, Any> = AlrevoSdk.instance.accountManager.router.params

    /**
     * The cast fails unless the screen is attached to an activity that implements
     * ActivityInteractor, as AccountActivity does.
     */
    fun getActInteractor(): ActivityInteractor = activity as ActivityInteractor

    /**
     * resources is null while the controller has no activity, so the !! throws then.
     */
    fun getString(@StringRes resId: Int): String = resources!!.getString(resId)

    fun setTitle(@StringRes resId: Int) {
        // Does nothing while the screen has no activity.
        activity?.setTitle(resId)
    }

    /**
     * The context of the inflated view, which exists only after onCreateView.
     */
    override fun getContext(): Context = mainView.context

    override fun showLoadingView(show: Boolean) {
        // The ?. makes this a no-op for layouts without accountProgress.
        mainView.findViewById<View>(R.id.accountProgress)?.isVisible = show
    }

    override fun showMessage(text: String, type: ViewMessageType) {
        // Blank text shows nothing, so callers may pass empty messages.
        if (text.isBlank()) return
        when (type) {
            ViewMessageType.TOAST -> Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show()
            // A dialog needs the activity; without one the call returns and nothing is shown.
            ViewMessageType.DIALOG -> AlertDialog.Builder(activity ?: return)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun onError(text: String) {
        // Blank text hides the error view, so onError("") clears an error that is shown.
        mainView.findViewById<TextView>(R.id.tvAccountError)?.apply {
            this.text = text
            isVisible = text.isNotBlank()
        }
    }

    override fun hideKeyboard() {
        val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token, so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(mainView.windowToken, 0)
    }
}
