/*
 * A serialized relay between the trading platform and its listeners: orders pushed in go out only
 * to current subscribers.
 */
package ru.alrevo.mobile.tradingplatform.repository

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * Publishes the regular orders the trading platform reports as executed.
 */
class TradingService {

    /**
     * Never completes or errors, and keeps no history of earlier orders.
     */
    private val executedOrders = PublishRelay.create<ExecutedOrder>().toSerialized()

    /**
     * Called by the trading platform when one of the client's regular orders has been executed.
     */
    fun onRegularOrderExecuted(order: ExecutedOrder) {
        executedOrders.accept(order)
    }

    fun executedRegularOrder(): Observable<ExecutedOrder> = executedOrders
}
