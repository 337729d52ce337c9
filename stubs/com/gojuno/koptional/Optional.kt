// Stands in for com.gojuno.koptional: an optional value for RxJava streams.
package com.gojuno.koptional

/**
 * Unlike koptional, this stub's Optional has no toNullable().
 */
sealed class Optional<out T : Any>

data class Some<out T : Any>(val value: T) : Optional<T>()

object None : Optional<Nothing>() {
    override fun toString(): String = "None"
}
