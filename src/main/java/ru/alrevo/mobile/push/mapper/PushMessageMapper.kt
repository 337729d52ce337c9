/*
 * Turns an executed trading order into an OrderExecuted push message.
 */
package ru.alrevo.mobile.push.mapper

import android.content.Context
import ru.alrevo.mobile.R
import ru.alrevo.mobile.push.entity.PushMessage
import ru.alrevo.mobile.tradingplatform.repository.ExecutedOrder

/**
 * An executed order becomes an OrderExecuted message on "common_channel" with the given
 * notification id.
 */
fun toPushMessageModel(order: ExecutedOrder, id: Int, context: Context): PushMessage {
    // Title and text come from string resources, and the text gets the order id and symbol as its
    // format arguments, so order 42 on EURUSD passes 42 and EURUSD.
    return PushMessage.OrderExecuted(
        id = id,
        channelId = "common_channel",
        title = context.getString(R.string.push_order_executed_title),
        text = context.getString(R.string.push_order_executed_text, order.orderId, order.symbol),
        bigText = null,
        orderId = order.orderId,
        closedTimestamp = order.closedTimestamp
    )
}
