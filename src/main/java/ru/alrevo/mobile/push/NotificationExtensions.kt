/*
 * Shared notification helpers for PushMessage values. buildNotification turns a message into a
 * Notification, and createPendingIntent chooses its tap action by message subtype.
 * createNotificationChannel supplies the channel for a known id. The PendingIntent flags are
 * computed once and shared with MobileNotificationConstructor through getFlagForPendingIntent.
 * Nothing here posts a notification or registers a channel; callers do both.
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
import ru.alrevo.mobile.R
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.push.entity.PushMessage

private const val DEFAULT_CHANNEL_NAME = "MyAlrevo"
/**
 * FLAG_IMMUTABLE is added from API 23, where the constant first exists. The value is computed
 * once, when this file's class is loaded.
 */
private val flagForPendingIntent: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
} else {
    PendingIntent.FLAG_UPDATE_CURRENT
}

/**
 * The builder uses message.channelId, but the channel is not created here. On Android O and later
 * it must already be registered for the notification to show.
 */
fun buildNotification(context: Context, message: PushMessage): Notification {
    val notificationBuilder = NotificationCompat.Builder(context, message.channelId)
        .setLargeIcon(
            BitmapFactoryInstrumentation.decodeResource(context.resources, R.mipmap.ic_launcher)
        )
        .setContentTitle(message.title)
        .setContentText(message.text)
        .setAutoCancel(true)
        .setContentIntent(createPendingIntent(context, message))
        .setStyle(NotificationCompat.BigTextStyle().bigText(message.bigText))

    if ("fxtm".isFXTM()) {
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.vivid_orange_1000))
        notificationBuilder.setSmallIcon(R.drawable.ic_push_small_icon)
    } else {
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.sdk_primary))
        notificationBuilder.setSmallIcon(R.drawable.ic_logo_start)
    }

    return notificationBuilder.build()
}

private fun createPendingIntent(context: Context, message: PushMessage): PendingIntent {
    when (message) {
        is PushMessage.OrderExecuted -> {
            // For example, orderId 42 and closedTimestamp 1000 give
            // "...orders/?order_id=42&closed_timestamp=1000". The link is passed to SplashActivity
            // under "remote_deep_link".
            val deeplink = "fxtmtrader://platforms/webterminal_mt4/orders/" +
                    "?order_id=${message.orderId}&closed_timestamp=${message.closedTimestamp}"
            val resultIntent = Intent(context, SplashActivity::class.java)
            resultIntent.putExtra("remote_deep_link", deeplink)
            return PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                flagForPendingIntent
            )
        }
        is PushMessage.Unspecified -> {
            // Opens the app's launcher activity with no extras.
            return PendingIntent.getActivity(
                context,
                0,
                context.packageManager.getLaunchIntentForPackage(context.packageName),
                flagForPendingIntent
            )
        }
        is PushMessage.DeepLink -> {
            // This uses the same target, extra key and request code as OrderExecuted. With
            // FLAG_UPDATE_CURRENT both kinds therefore share one PendingIntent, which carries the
            // link set most recently.
            val resultIntent = Intent(context, SplashActivity::class.java)
            resultIntent.putExtra("remote_deep_link", message.link)
            return PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                flagForPendingIntent
            )
        }
        is PushMessage.Chat ->{
            // Matches the MESSAGE path in MobileNotificationConstructor: MainActivity with the
            // open-chat extra and CLEAR_TOP.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(MainActivity.EXTRA_OPEN_CHAT, true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                flagForPendingIntent
            )
        }
    }
}

/**
 * Returns a channel only for "common_channel" on Android O and later, with DEFAULT importance. Any
 * other id yields null, and the caller must register the result.
 */
fun createNotificationChannel(channelId: String): NotificationChannel? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return null
    }

    return when (channelId) {
        "common_channel" -> NotificationChannel(
            channelId,
            DEFAULT_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        else -> {
            null
        }
    }
}

/**
 * Exposes the private flag so that MobileNotificationConstructor uses the same PendingIntent
 * flags.
 */
fun getFlagForPendingIntent(): Int{
    return flagForPendingIntent
}
