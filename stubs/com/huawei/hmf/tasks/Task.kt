// Stands in for Huawei's com.huawei.hmf.tasks.Task: a result delivered later to its listeners.
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

/**
 * Completed once with a result or an exception; listeners run on the main thread, also when added
 * after completion.
 */
class Task<T> {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val successListeners = mutableListOf<OnSuccessListener<T>>()
    private val failureListeners = mutableListOf<OnFailureListener>()
    private var completed = false
    private var result: T? = null
    private var exception: Exception? = null

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        synchronized(this) {
            if (!completed) {
                successListeners.add(listener)
                return this
            }
        }
        exception ?: deliverSuccess(listener)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        synchronized(this) {
            if (!completed) {
                failureListeners.add(listener)
                return this
            }
        }
        exception?.let { e -> mainHandler.post { listener.onFailure(e) } }
        return this
    }

    /**
     * Only code in this package can complete a task here, through setResult and setException,
     * while the Huawei library completes tasks through a TaskCompletionSource.
     */
    internal fun setResult(value: T) {
        val listeners = synchronized(this) {
            if (completed) return
            completed = true
            result = value
            successListeners.toList()
        }
        listeners.forEach { deliverSuccess(it) }
    }

    internal fun setException(e: Exception) {
        val listeners = synchronized(this) {
            if (completed) return
            completed = true
            exception = e
            failureListeners.toList()
        }
        listeners.forEach { listener -> mainHandler.post { listener.onFailure(e) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliverSuccess(listener: OnSuccessListener<T>) {
        val value = result as T
        mainHandler.post { listener.onSuccess(value) }
    }
}
