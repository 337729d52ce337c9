/*
 * Subclasses supply a Config that inflates their binding. The base class stores the binding in
 * onCreateView, exposes it while the view lives and drops it in onDestroyView.
 */
package ru.alrevo.mobile.tradingplatform.ui.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is the binding its [Config] inflates. [binding] is there from
 * onCreateView to onDestroyView; [bindObservers] runs once the view is created.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    abstract class Config<VB : ViewBinding> {
        abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    }

    private var _binding: VB? = null

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, for example
     * from a callback that outlives the view.
     */
    protected val binding: VB
        get() = checkNotNull(_binding) { "binding is used outside the fragment's view lifecycle" }

    abstract fun createConfig(): Config<VB>

    open fun bindObservers() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createConfig().inflateBinding(inflater, container).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold its old view while it has none, as on the back
        // stack.
        _binding = null
    }
}
