/*
 * Routes Firebase Cloud Messaging traffic. Braze pushes go to Braze, after any "extra" payload is
 * sent to the silent-push handler. All other messages become PushMessage values that are pushed
 * into PushMessagesRelay. A non-Braze message with no data becomes an Unspecified message built
 * from the notification's title and body. A message with data may yield a Chat message, a DeepLink
 * message, both, or nothing. New tokens are stored in the SDK config and preferences and forwarded
 * to AppsFlyer, mobstat and mParticle.
 */
package ru.alrevo.mobile.push

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mparticle.MParticle
import javax.inject.Inject
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.log.Log
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.NullableTypeAdapterFactory
import ru.alrevo.mobile.di.ComponentsHolder
import ru.alrevo.mobile.push.entity.PushMessage
import ru.alrevo.mobile.push.handler.SilentPushHandler
import zendesk.chat.Chat

class MessagingService : FirebaseMessagingService() {
    @Inject
    lateinit var alrevoSdk: AlrevoSdk

    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(NullableTypeAdapterFactory())
        .create()

    @Inject
    lateinit var pushMessagesRelay: PushMessagesRelay

    @Inject
    lateinit var silentPushHandler: SilentPushHandler

    /**
     * Injection runs at construction. If appComponent is null, the lateinit fields stay unset, and
     * their first use in a callback throws UninitializedPropertyAccessException.
     */
    init {
        ComponentsHolder.appComponent?.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Braze pushes are checked first and end here, so they never reach the relay or the
        // Zendesk chat handling below.
        if (BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage)) {

            if (remoteMessage.data.isNotEmpty()) {
                // The value is null when the "extra" key is absent, and it is passed on unchanged.
                val silentPush = remoteMessage.data["extra"]
                Log.d("MessagingService",silentPush.toString())
                silentPushHandler.handleSilentPush(silentPush)

            }

            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)
            return
        }
        val context: Context = this
        val notificationConstructor = MobileNotificationConstructor(context)
        // Without data, a message is produced only when the notification has both a title and a
        // body. Otherwise the push is dropped.
        if (remoteMessage.data.isNullOrEmpty()) {
            if (remoteMessage.notification?.title != null && remoteMessage.notification?.body != null) {
                pushMessagesRelay.accept(createUnspecifiedMessage(remoteMessage.notification?.title!!, remoteMessage.notification?.body!!))
            }
            return
        } else {
            // A JsonSyntaxException becomes null, which skips the chat branch. The deep-link check
            // below still runs.
            val messageData = try {
                gson.fromJson(remoteMessage.data.toString(), MessageData::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            val author = messageData?.data?.get("author")
            // A chat message needs both "author" and "message" in the nested data map. For
            // example, both present gives Chat(title = author, text = message).
            if (messageData != null && author != null && messageData.data?.get("message") != null) {
                // If Zendesk's providers are null, or its push provider is null or returns null,
                // no system notification is built here. The Chat message is still relayed.
                Chat.INSTANCE.providers()?.pushNotificationsProvider()?.processPushNotification(remoteMessage.data)?.let {
                    ContactsManager.processChatPush(context, it, notificationConstructor)
                }
                pushMessagesRelay.accept(
                    createChatMessage(
                        messageData.data.getValue("author") ,
                        messageData.data.getValue("message")
                    )
                )
            }
            // This is checked independently of the chat branch, so a single push can produce both
            // a Chat message and a DeepLink message.
            if (remoteMessage.data?.get("url") != null && remoteMessage.notification != null && remoteMessage.notification?.title != null && remoteMessage.notification?.body != null) {
                pushMessagesRelay.accept(createDeepLinkMessage(remoteMessage.notification?.title!!, remoteMessage.notification?.body!!, remoteMessage))
            }
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        registerNewToken(newToken)
    }

    /**
     * This and createChatMessage both use id 0 and the default channel id from resources.
     */
    private fun createUnspecifiedMessage(title: String, body: String): PushMessage.Unspecified {
        return PushMessage.Unspecified(
            0,
            channelId = resources.getString(R.string.default_notification_channel_id),
            title = title, text = body
        )
    }

    private fun createChatMessage(title: String, body: String): PushMessage.Chat {
        return PushMessage.Chat(
            0,
            channelId = resources.getString(R.string.default_notification_channel_id),
            title = title, text = body
        )
    }

    /**
     * Uses the fixed "common_channel" id, the only id createNotificationChannel builds a channel
     * for. The url is non-null because onMessageReceived checks it before calling this; link_title
     * may be null.
     */
    private fun createDeepLinkMessage(title: String, body: String, message: RemoteMessage): PushMessage.DeepLink {
        return PushMessage.DeepLink(
            0,
            title,
            "common_channel",
            body,
            null,
            message.data?.get("link_title"),
            message.data["url"]!!
        )
    }

    /**
     * Stores the token in appConfig and under the "firebase_token" preference key, then passes it
     * to AppsFlyer for uninstall tracking. mobstat receives it only when appInstallationId is
     * non-null. mParticle receives it only in builds where isForChina() is false;
     * HuaweiMessagingService covers the other builds.
     */
    private fun registerNewToken(newToken: String) {
        alrevoSdk.appConfig.firebaseToken = newToken
        alrevoSdk.prefRepository.save("firebase_token", newToken)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, newToken)
        alrevoSdk.appConfig.appInstallationId?.also { alrevoSdk.mobstat.registerFirebaseToken(newToken) }
        if (!BuildConfig.BUILD_TYPE.isForChina()) {
            MParticle.getInstance()?.logPushRegistration(newToken, "FCM_SENDER_ID_PLACEHOLDER")
        }
        Log.d(this, "Firebase newToken received")
    }

    /**
     * Gson target for the message payload. Only a nested "data" string map is read, and it is null
     * when that key is absent.
     */
    data class MessageData(
        @SerializedName("data")
        @Expose
        val data: Map<String, String>?
    )
}
