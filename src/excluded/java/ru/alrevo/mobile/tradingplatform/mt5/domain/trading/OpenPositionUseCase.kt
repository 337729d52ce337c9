/*
 * Declares the operations on a market position: opening it, modifying its stop loss and take
 * profit, and closing it with a given volume and price or against an opposite position. Results
 * come back through the callbacks given to setupHandlingUpdates and through flows of changed
 * positions and of deleted position ids.
 */
package ru.alrevo.mobile.tradingplatform.mt5.domain.trading

import kotlinx.coroutines.flow.Flow

import org.decimal4j.api.Decimal

import ru.alrevo.mobile.tradingplatform.mt5.domain.trading.model.OrderModel
import ru.alrevo.mobile.tradingplatform.ui.main.view.OpenOrderView

interface OpenPositionUseCase {
    fun setupHandlingUpdates(
        positionOpenedCallback: (OrderModel) -> Unit,
        positionModifiedCallback: (OrderModel) -> Unit,
        positionClosedCallback: () -> Unit,
        showMessageAndCloseDialogCallback: (String) -> Unit
    )

    fun getPositionsUpdates(): Flow<OrderModel>
    fun getDeletedPositionsUpdates(): Flow<Long>
    fun clearCachedData()

    fun setupPosition(initPosition: OrderModel)
    fun openPosition(
        symbol: String,
        digits: Int,
        side: OpenOrderView.Mode,
        volume: Decimal<*>,
        pendingPrice: Decimal<*>,
        stopLoss: Decimal<*>,
        takeProfit: Decimal<*>,
        deviation: Long?
    )
    fun modifyPosition(
        digits: Int,
        positionId: Long,
        stopLoss: Decimal<*>?,
        takeProfit: Decimal<*>?
    )
    /**
     * Closes positionId against the opposite position positionById and returns a Long whose
     * meaning is defined by the implementation.
     */
    fun closePositionByOppositePosition(
        positionId: Long,
        positionById: Long
    ): Long
    fun closePosition(
        digits: Int,
        positionId: Long,
        volume: Decimal<*>,
        price: Decimal<*>,
        deviation: Long?
    )
}
