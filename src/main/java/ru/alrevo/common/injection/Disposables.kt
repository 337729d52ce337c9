/*
 * Null-tolerant disposal for RxJava subscriptions, so a field that may hold none can be cleared in
 * one call.
 */
package ru.alrevo.common.injection

import io.reactivex.disposables.Disposable

/**
 * Disposes unless null or already disposed.
 */
fun Disposable?.safeDispose() {
    if (this != null && !isDisposed) dispose()
}
