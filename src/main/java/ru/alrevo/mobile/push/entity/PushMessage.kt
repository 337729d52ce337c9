/*
 * A closed set of notification payloads: a when over PushMessage without else must handle all four
 * subclasses, and each subclass carries the shared channel, title and text fields.
 */
package ru.alrevo.mobile.push.entity

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

/**
 * A message to be shown as a notification. The id is the notification id, so a message with an id
 * already shown replaces that notification.
 */
sealed class PushMessage {
    abstract val id: Int
    abstract val channelId: String
    abstract val title: String
    abstract val text: String
    abstract val bigText: String?

    fun pushMessageToOptional(): Optional<PushMessage> = Some(this)

    data class Unspecified(
        override val id: Int,
        override val channelId: String,
        override val title: String,
        override val text: String,
        override val bigText: String? = null
    ) : PushMessage()

    data class Chat(
        override val id: Int,
        override val channelId: String,
        override val title: String,
        override val text: String,
        override val bigText: String? = null
    ) : PushMessage()

    /**
     * Its constructor lists title before channelId, unlike the other subclasses, so positional
     * arguments follow this order.
     */
    data class DeepLink(
        override val id: Int,
        override val title: String,
        override val channelId: String,
        override val text: String,
        override val bigText: String?,
        val linkTitle: String?,
        val link: String
    ) : PushMessage()

    /**
     * orderId and closedTimestamp come from the executed order, and toPushMessageModel copies the
     * timestamp unchanged, in seconds.
     */
    data class OrderExecuted(
        override val id: Int,
        override val channelId: String,
        override val title: String,
        override val text: String,
        override val bigText: String?,
        val orderId: Long,
        val closedTimestamp: Long
    ) : PushMessage()
}
