/*
 * Ties a ViewBinding and a presenter to the fragment's view lifecycle. The binding lives from
 * onCreateView to onDestroyView, and the presenter holds the fragment only within that span.
 * Subclasses supply the layout id, the binding, the component setup and the presenter.
 */
package ru.alrevo.mobile.arch.mvp.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ru.alrevo.mobile.arch.mvp.presenter.MvpPresenter

/**
 * A fragment with a presenter: [initComponent] runs on attach, the view from [getViewBinding]
 * is attached to [getMvpPresenter] once created and detached when destroyed.
 */
abstract class BaseMvpFragment<VB : ViewBinding> : Fragment(), MvpView {

    /**
     * Null outside the view's lifetime; binding then throws IllegalStateException.
     */
    private var _binding: VB? = null

    protected val binding: VB
        get() = checkNotNull(_binding) { "binding is used outside the fragment's view lifecycle" }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initComponent()

    /**
     * Called at both attach and detach; detachView reaches the attached presenter only if this
     * returns the same instance each time.
     */
    abstract fun getMvpPresenter(): MvpPresenter<in MvpView>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach, so component setup happens before onCreate and before any
        // view exists.
        initComponent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        getViewBinding(inflater, container).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMvpPresenter().attachView(this)
    }

    override fun onDestroyView() {
        // Detaching comes first, while the binding is still set, so the view is still usable when
        // the presenter lets go.
        getMvpPresenter().detachView()
        super.onDestroyView()
        // Cleared last so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
