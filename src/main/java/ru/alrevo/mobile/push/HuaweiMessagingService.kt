/*
 * Receives Huawei push service callbacks. A new token is logged to mParticle as a push
 * registration only in builds where isForChina() is true. Every incoming message's data map is
 * handed to Braze's Huawei handler.
 */
package ru.alrevo.mobile.push

import com.braze.push.BrazeHuaweiPushHandler
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.mparticle.MParticle
import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.BuildConfig

class HuaweiMessagingService : HmsMessageService() {

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        if (BuildConfig.BUILD_TYPE.isForChina()){
            MParticle.getInstance()?.logPushRegistration(token,"HUAWEI_APP_ID_PLACEHOLDER")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // A null remoteMessage passes a null map on to Braze.
        BrazeHuaweiPushHandler.handleHmsRemoteMessageData(applicationContext,remoteMessage?.dataOfMap)
    }

}
