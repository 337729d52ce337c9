/*
 * The contract BaseMvpFragment drives: attachView when its view is made, detachView when it is
 * destroyed.
 */
package ru.alrevo.mobile.arch.mvp.presenter

import ru.alrevo.mobile.arch.mvp.view.MvpView

/**
 * A presenter that talks to its view between [attachView] and [detachView].
 */
interface MvpPresenter<V : MvpView> {
    fun attachView(view: V)

    fun detachView()
}
