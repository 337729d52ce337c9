/*
 * Initialises the Zendesk Chat singleton with the application context and, when a token is stored,
 * registers the Firebase token for pushes.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts.chat

import android.content.Context
import ru.alrevo.AppConfig
import zendesk.chat.Chat

/**
 * Sets up the Zendesk chat SDK used by the contacts screen.
 */
object SmoochChatManager {

    /**
     * Starts the chat SDK and, when the app already has a Firebase token, registers it so that chat
     * messages arrive as pushes.
     */
    fun initZendeskSmoochChat(context: Context, appConfig: AppConfig) {
        Chat.INSTANCE.init(context.applicationContext)
        // Nothing is registered without a token; the safe calls skip registration if providers or
        // the push provider is null.
        appConfig.firebaseToken?.let { token ->
            Chat.INSTANCE.providers()?.pushNotificationsProvider()?.registerPushToken(token)
        }
    }
}
