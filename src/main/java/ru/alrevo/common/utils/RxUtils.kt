package ru.alrevo.common.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.IAuthView

/**
 * Shared RxJava helpers: rxWrap sets the threads of a request stream, and rxError is the common
 * failure path that logs, stops the loader and shows the message as a dialog.
 */
object RxUtils {

    /**
     * Runs the source on the IO scheduler and delivers on the main thread.
     */
    fun <T : Any> rxWrap(source: Observable<T>): Observable<T> =
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Logs a failed request for [tag], hides the view's loader and shows the error text.
     */
    fun rxError(tag: Any, error: Throwable, view: IAuthView?) {
        Log.e(tag, "request failed: $error")
        view?.showLoadingView(false)
        // A throwable without a message, such as a bare IOException, shows its class name instead.
        view?.showMessage(error.message ?: error.javaClass.simpleName)
    }
}
