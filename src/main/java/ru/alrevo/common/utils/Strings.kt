/*
 * Small string helpers: a pass-through decrypt, a text form of any value including OkHttp request
 * bodies, and SHA-1 hex hashing.
 */
package ru.alrevo.common.utils

import java.security.MessageDigest
import okhttp3.RequestBody
import okio.Buffer

/**
 * Hidden literals stay as written: the value is returned unchanged.
 */
fun String.decrypt(): String = this

/**
 * Text form of a value; a request body gives its content, null gives "".
 */
fun Any?.stringOf(): String = when (this) {
    null -> ""
    is RequestBody -> Buffer().also { writeTo(it) }.readUtf8()
    else -> toString()
}

/**
 * Lower-case hex SHA-1 of the UTF-8 bytes of [value].
 */
fun toSha1(value: String): String =
    MessageDigest.getInstance("SHA-1")
        .digest(value.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
