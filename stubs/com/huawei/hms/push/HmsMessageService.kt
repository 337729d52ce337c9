// Stand-in for Huawei Mobile Services push (com.huawei.hms.push.HmsMessageService), which no
// registry here serves.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Push Kit starts the service with an intent: a "device_token" extra delivers a new token, a
 * "message_data" extra (a JSON object as text) delivers a message.
 */
open class HmsMessageService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_TOKEN)?.let { onNewToken(it) }
        intent?.getStringExtra(EXTRA_MESSAGE_DATA)?.let { onMessageReceived(RemoteMessage(it)) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String?) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    companion object {
        const val EXTRA_TOKEN = "device_token"
        const val EXTRA_MESSAGE_DATA = "message_data"
    }
}
