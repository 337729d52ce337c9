/*
 * Declares the operations on a single pending order: placing plain and stop-limit orders,
 * modifying them, cancelling them and following their changes. Callers register callbacks through
 * setupHandlingUpdates for placement, modification, cancellation, execution and errors. Changed
 * orders and deleted orders also arrive as flows, and clearCachedData resets whatever the
 * implementation keeps.
 */
package ru.alrevo.mobile.tradingplatform.mt5.domain.trading

import com.forextime.cpp.mobile.v2.OrderDeleted

import kotlinx.coroutines.flow.Flow

import org.decimal4j.api.Decimal

import ru.alrevo.mobile.tradingplatform.mt5.domain.trading.model.OrderModel
import ru.alrevo.mobile.tradingplatform.mt5.ui.trading.TickData
import ru.alrevo.mobile.tradingplatform.ui.main.view.OpenOrderView

interface OpenPendingOrderUseCase {
    /**
     * initPendingOrder is the order being followed, each callback reports one outcome, and
     * showErrorMessageCallback receives the message text.
     */
    fun setupHandlingUpdates(
        initPendingOrder: OrderModel,
        pendingOrderPlacedCallback: (OrderModel) -> Unit,
        pendingOrderModifiedCallback: (OrderModel) -> Unit,
        pendingOrderCancelledCallback: () -> Unit,
        pendingOrderExecutedCallback: (OrderModel) -> Unit,
        showErrorMessageCallback: (String) -> Unit
    )

    fun getOrdersUpdates(): Flow<OrderModel>
    fun getDeletedOrdersUpdates(): Flow<OrderDeleted>
    fun clearCachedData()

    fun placePendingOrder(
        symbol: String,
        digits: Int,
        side: OpenOrderView.Mode,
        volume: Decimal<*>,
        currentTickData: TickData,
        pendingPrice: Decimal<*>,
        stopLoss: Decimal<*>,
        takeProfit: Decimal<*>,
        deviation: Long?
    )

    /**
     * Unlike placePendingOrder, this takes a triggerPrice and has no digits or current tick data.
     */
    fun placeStopLimitOrder(
        symbol: String,
        side: OpenOrderView.Mode,
        volume: Decimal<*>,
        pendingPrice: Decimal<*>,
        triggerPrice: Decimal<*>,
        stopLoss: Decimal<*>,
        takeProfit: Decimal<*>,
        deviation: Long?
    )

    fun modifyPendingOrder(
        digits: Int,
        orderId: Long,
        pendingPrice: Decimal<*>,
        stopLoss: Decimal<*>?,
        takeProfit: Decimal<*>?
    )

    /**
     * Here stopLoss and takeProfit are nullable, while placement requires both.
     */
    fun modifyStopLimitOrder(
        orderId: Long,
        pendingPrice: Decimal<*>,
        triggerPrice: Decimal<*>,
        stopLoss: Decimal<*>?,
        takeProfit: Decimal<*>?
    )

    fun cancelPendingOrder(orderId: Long)
}
