/*
 * Builds the SDK's shared objects: the context, two Gson setups, the SDK, the chat manager, the
 * proxy manager, preferences and two handlers. Every method except provideSmoochChatManager
 * creates a new object on each call. Providers that need a Context, Gson or the SDK take them as
 * parameters instead of calling the other methods.
 */
package ru.alrevo.di

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.incomingAction.SdkActionHandler
import ru.alrevo.common.network.SessionExpiredHandler
import ru.alrevo.common.network.proxy.ProxyManager
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.SmoochChatManager

/**
 * SDK bindings; the SdkModule_*Factory classes call these by their JVM names.
 */
class SdkModule(private val context: Context) {

    /**
     * Falls back to the passed context if applicationContext is null.
     */
    @JvmName("provideContext\$sdk_fxtmReleaseChina")
    fun provideContext(): Context = context.applicationContext ?: context

    /**
     * Plain Gson with default settings; for example, null fields are left out when writing.
     */
    @JvmName("provideGson\$sdk_fxtmReleaseChina")
    fun provideGson(): Gson = Gson()

    /**
     * Writes nulls too and reads lenient JSON.
     */
    @JvmName("provideCustomGson\$sdk_fxtmReleaseChina")
    fun provideCustomGson(): Gson = GsonBuilder().serializeNulls().setLenient().create()

    @JvmName("provideSdk\$sdk_fxtmReleaseChina")
    fun provideSdk(): AlrevoSdk = AlrevoSdk.init(provideContext())

    @JvmName("provideSmoochChatManager\$sdk_fxtmReleaseChina")
    fun provideSmoochChatManager(): SmoochChatManager = SmoochChatManager

    @JvmName("provideProxyManager\$sdk_fxtmReleaseChina")
    fun provideProxyManager(context: Context): ProxyManager = ProxyManager(context)

    @JvmName("providePreferenceRepository\$sdk_fxtmReleaseChina")
    fun providePreferenceRepository(context: Context, gson: Gson): PreferenceRepository =
        PreferenceRepository(context, gson)

    @JvmName("provideSessionExpiredHandler\$sdk_fxtmReleaseChina")
    internal fun provideSessionExpiredHandler(context: Context, sdk: AlrevoSdk): SessionExpiredHandler =
        SessionExpiredHandler(context, sdk.accountManager)

    @JvmName("provideIncomingActionHandler\$sdk_fxtmReleaseChina")
    fun provideIncomingActionHandler(
        sdk: AlrevoSdk,
        context: Context,
        prefs: PreferenceRepository
    ): SdkActionHandler = SdkActionHandler(sdk, context, prefs)
}
