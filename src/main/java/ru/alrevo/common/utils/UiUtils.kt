/*
 * Posts work to the main thread through one lazily created Handler, and keeps a per-thread cache
 * of SimpleDateFormat instances keyed by pattern and locale.
 */
package ru.alrevo.common.utils

import android.os.Handler
import android.os.Looper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs [block] on the main thread after [delayMillis].
 */
fun postUI(delayMillis: Long, block: () -> Unit) {
    uiHandler.postDelayed(block, delayMillis)
}

/**
 * ThreadLocal because SimpleDateFormat is not thread-safe; each thread has its own map.
 */
private val dateFormatters = ThreadLocal<MutableMap<String, DateFormat>>()

/**
 * Formatter for [pattern], cached per thread until [releaseDateFormatters].
 */
fun dateFormatter(pattern: String, locale: Locale = Locale.getDefault()): DateFormat {
    val cache = dateFormatters.get() ?: mutableMapOf<String, DateFormat>().also { dateFormatters.set(it) }
    // The key joins pattern and locale, for example "dd.MM|ru_RU", so one pattern in two locales
    // gets two formatters.
    return cache.getOrPut("$pattern|$locale") { SimpleDateFormat(pattern, locale) }
}

/**
 * Drops the date formatters cached for the calling thread.
 */
fun releaseDateFormatters() {
    dateFormatters.remove()
}
