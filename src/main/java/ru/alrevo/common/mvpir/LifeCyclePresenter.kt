/*
 * Declares the three lifecycle calls a presenter answers; only attachView also receives the
 * mutable map of the flow.
 */
package ru.alrevo.common.mvpir

/**
 * A presenter bound to a view for the view's lifetime; params are the flow's shared values.
 */
interface LifeCyclePresenter<V : IAuthView> {
    fun attachView(view: V, params: MutableMap<String, Any>)
    fun detachView()
    fun onDestroy()
}
