/*
 * Looks up the notification service from a context and casts it to NotificationManager.
 */
package ru.alrevo.mobile.extensions

import android.app.NotificationManager
import android.content.Context

fun getNotificationManager(context: Context): NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
