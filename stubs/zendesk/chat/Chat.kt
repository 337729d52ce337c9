// Stand-in for the Zendesk Chat SDK entry point (zendesk.chat.Chat), which no registry here serves.
package zendesk.chat

import android.content.Context

/**
 * Providers exist only after init, as in the SDK.
 */
class Chat private constructor() {

    @Volatile
    private var providers: Providers? = null

    /**
     * Only creates the providers in this stub, unlike the SDK, whose init also takes an account
     * key.
     */
    fun init(context: Context) {
        if (providers == null) providers = Providers()
    }

    fun providers(): Providers? = providers

    companion object {
        @JvmField
        val INSTANCE = Chat()
    }
}

class Providers internal constructor() {
    private val pushNotificationsProvider = PushNotificationsProvider()

    fun pushNotificationsProvider(): PushNotificationsProvider? = pushNotificationsProvider
}
