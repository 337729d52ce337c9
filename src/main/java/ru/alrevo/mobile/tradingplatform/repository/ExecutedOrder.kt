package ru.alrevo.mobile.tradingplatform.repository

/**
 * A regular order that has been executed; closedTimestamp is in seconds.
 */
data class ExecutedOrder(
    val orderId: Long,
    val symbol: String,
    val closedTimestamp: Long
)
