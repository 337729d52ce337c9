/*
 * The target that ContactsManager hands each chat push to, with its title, body and type.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts

import zendesk.chat.PushData

/**
 * Shows a chat event to the user as a notification.
 */
interface NotificationConstructor {
    fun sendNotification(title: String, body: String, type: PushData.Type)
}
