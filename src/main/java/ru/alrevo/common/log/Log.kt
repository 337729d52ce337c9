/*
 * Thin facade over Timber: each call sets a one-shot tag and then logs, so output goes only to the
 * Timber trees the app has planted.
 */
package ru.alrevo.common.log

import timber.log.Timber

/**
 * Logging entry of the SDK. The tag is a string or the object that logs (its class name is used).
 */
object Log {

    fun d(tag: Any, msg: String) {
        Timber.tag(tagOf(tag)).d(msg)
    }

    fun e(tag: Any, msg: String) {
        Timber.tag(tagOf(tag)).e(msg)
    }

    private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName
}
