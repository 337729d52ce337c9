// Stands in for com.gojuno.koptional.rxjava2: keeps the values of Some.
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    ofType(Some::class.java).map {
        @Suppress("UNCHECKED_CAST")
        (it as Some<T>).value
    }
