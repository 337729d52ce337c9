/*
 * Builds and posts local notifications for Zendesk chat pushes through the NotificationConstructor
 * interface. MessagingService passes an instance of it to ContactsManager.processChatPush.
 * sendNotification creates a PendingIntent to MainActivity, builds the notification around it, and
 * posts it under an id chosen from the push type.
 */
package ru.alrevo.mobile.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor
import ru.alrevo.mobile.R
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.mobile.content.a_main.MainActivity
import zendesk.chat.PushData

class MobileNotificationConstructor(val context: Context) : NotificationConstructor {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun sendNotification(title: String, body: String, type: PushData.Type) {
        val notification = provideNotification(title, body, providePendingIntent(type))
        notificationManager.notify(getNotificationId(type), notification)
    }

    private fun provideNotification(
        title: String,
        body: String,
        pendingIntent: PendingIntent
    ): Notification {
        val channelId = context.resources.getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // From Android O a channel is required. It is created on every call with HIGH importance,
        // and Android ignores importance changes for a channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "MyAlrevo",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }

        // The colour and small icon depend only on isFXTM()'s result for the fixed string "fxtm".
        // buildNotification makes the same choice.
        if ("fxtm".isFXTM()) {
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.vivid_orange_1000))
            notificationBuilder.setSmallIcon(R.drawable.ic_push_small_icon)
        } else {
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.sdk_primary))
            notificationBuilder.setSmallIcon(R.drawable.ic_logo_start)
        }

        return notificationBuilder.build()
    }

    private fun providePendingIntent(type: PushData.Type): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        if (type == PushData.Type.MESSAGE) intent.putExtra(MainActivity.EXTRA_OPEN_CHAT, true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT means every intent built here to MainActivity
        // shares one PendingIntent. Each call replaces its extras, so earlier notifications open
        // with the latest extras.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            getFlagForPendingIntent()
        )
    }

    /**
     * MESSAGE pushes are posted under id 10 and all others under 0. Posting with an id already
     * shown replaces that notification, so a second chat message replaces the first.
     */
    private fun getNotificationId(type: PushData.Type): Int {
        return if (type == PushData.Type.MESSAGE) NOTIFICATION_ID_MESSAGE else NOTIFICATION_ID
    }

    private companion object {
        const val NOTIFICATION_ID = 0
        const val NOTIFICATION_ID_MESSAGE = 10
    }
}
