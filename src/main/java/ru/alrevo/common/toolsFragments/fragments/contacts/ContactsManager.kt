/*
 * Routes a chat push to the listener registered through an instance, if there is one, and
 * otherwise to the constructor passed in with the push. The listener lives in the companion, so
 * all instances share one slot and a second add replaces the first.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts

import android.content.Context
import zendesk.chat.PushData

/**
 * Chat side of the contacts screen. While the app is resumed it has a chat events listener
 * attached, and chat pushes go to that listener; otherwise to the constructor the push came with.
 */
class ContactsManager {

    fun addChatEventsListener(listener: NotificationConstructor) {
        chatEventsListener = listener
    }

    /**
     * Clears the shared slot whichever instance set it.
     */
    fun removeChatEventsListener() {
        chatEventsListener = null
    }

    companion object {
        /**
         * Volatile, so a listener set or cleared on one thread is seen by pushes handled on
         * another.
         */
        @Volatile
        private var chatEventsListener: NotificationConstructor? = null

        /**
         * The notification's title is the message author (the app's name when there is none),
         * its body the message text.
         */
        fun processChatPush(
            context: Context,
            pushData: PushData,
            notificationConstructor: NotificationConstructor
        ) {
            // A blank author such as " " counts as none and falls back to the app label.
            val title = pushData.author?.takeIf { it.isNotBlank() }
                ?: context.applicationInfo.loadLabel(context.packageManager).toString()
            val body = pushData.message.orEmpty()
            (chatEventsListener ?: notificationConstructor).sendNotification(title, body, pushData.type)
        }
    }
}
