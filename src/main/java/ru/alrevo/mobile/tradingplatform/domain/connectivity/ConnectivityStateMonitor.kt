/*
 * Runs a callback on the main thread once the internet is reachable, judged by an HTTP GET to a
 * fixed host rather than by device network state. scheduleWhenNetworkAvailable probes once and, if
 * that fails, polls every 4 seconds until a probe succeeds. Only one pending schedule is held in
 * connectionSubscription, and requests made while it is live are dropped.
 */
package ru.alrevo.mobile.tradingplatform.domain.connectivity

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.tradingplatform.BuildConfig
import ru.alrevo.mobile.tradingplatform.util.resources.TimeoutUtils

import timber.log.Timber

private class ConnectivityStateMonitor(
    private val okHttpClient: OkHttpClient,
    private val timeoutUtils: TimeoutUtils,
) {
    private var connectionSubscription: Disposable? = null

    private fun isInternetConnected(): Single<Boolean> {
        // China builds ping a host that is reachable there
        val host = if (isForChina(BuildConfig.BUILD_TYPE)) {
            CONNECTIVITY_PING_HOST_HUAWEI
        } else {
            CONNECTIVITY_PING_HOST_GOOGLE
        }
        val request = Request.Builder().url(host).get().build()
        // A non-2xx response, an exception or the timeout all become false, so this Single never
        // errors. onError is skipped once disposed, as after a timeout, because RxJava would
        // otherwise route the error to the global handler.
        return Single.create<Boolean> { emitter ->
            val call = okHttpClient.newCall(request)

            try {
                call.execute().use { response ->
                    emitter.onSuccess(response.isSuccessful)
                }
            } catch (t: Throwable) {
                if (!emitter.isDisposed) {
                    emitter.onError(t)
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .timeout(timeoutUtils.getTimeout(), TimeUnit.SECONDS)
            .onErrorReturnItem(false)
    }

    private fun waitForInternet(): Completable {
        // The first probe runs 4 s after subscribing, and concatMapSingle runs probes one at a
        // time, so a slow probe delays the next. The chain completes on the first true.
        return Observable.interval(
            4, TimeUnit.SECONDS).concatMapSingle { isInternetConnected() }
            .filter { it }
            .firstOrError()
            .ignoreElement()
    }

    fun scheduleWhenNetworkAvailable(action: () -> Unit) {
        // A subscription that has completed or errored reports disposed, so a new action can be
        // scheduled once the previous one has run.
        connectionSubscription?.let {
            if (!it.isDisposed) {
                Timber.e("already scheduled an action for network availability, ignoring")
                return
            }
        }

        connectionSubscription = isInternetConnected()
            .flatMapCompletable { isConnected ->
                if (isConnected) {
                    Completable.complete()
                } else {
                    Timber.d("network is not available, waiting for internet")
                    waitForInternet()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("network is connected, running action")
                action()
            }, Timber::e)
    }

    companion object {
        private const val CONNECTIVITY_PING_HOST_GOOGLE = "https://google.com"
        private const val CONNECTIVITY_PING_HOST_HUAWEI = "https://www.huawei.com"
    }
}
