/*
 * Builds the SDK's shared objects in dependency order. Preferences, locale, AppConfig and
 * AccountNetConfig come first because the OkHttp client's interceptors and Mobstat read them. Each
 * constructed instance stores itself in the companion's instance, and AccountComponent reaches
 * everything through that field, so an AlrevoSdk must exist before that code runs. createService
 * builds every Retrofit service on the same client, so all of them share headers, proxy and
 * timeouts.
 */
package ru.alrevo

import android.content.Context
import com.google.gson.Gson
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.alrevo.analytics.mobstat.Mobstat
import ru.alrevo.common.network.interceptors.RequestModifierInterceptor
import ru.alrevo.common.network.interceptors.ResponseModifierInterceptor
import ru.alrevo.common.network.proxy.ProxyAuthenticator
import ru.alrevo.common.network.proxy.ProxyManager
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.startupDataUpdater.StartupUpdater
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.mobile.commons.LocaleManager
import ru.alrevo.mobile.commons.network.HeadersNetworkInterceptors
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.network.AccountNetConfig

/**
 * The SDK facade: configuration, account flow, preferences and the one HTTP stack of the app.
 */
class AlrevoSdk(context: Context) {

    /**
     * Holding the application context keeps the SDK from holding an Activity; the fallback covers
     * a context whose applicationContext is null.
     */
    private val appContext: Context = context.applicationContext ?: context
    private val gson = Gson()

    val prefRepository = PreferenceRepository(appContext, gson)

    private val localeManager =
        LocaleManager(appContext, LocaleManager.getAvailableTranslations(), appContext.resources.configuration)

    val appConfig = AppConfig(appContext, localeManager, prefRepository)

    /**
     * setLocale is called only here, at construction, with the web-service language of that
     * moment.
     */
    val accountNetConfig = AccountNetConfig().apply { setLocale(localeManager.langForWebService) }

    private val proxyManager = ProxyManager(appContext)

    /**
     * Every request gets the locale/installation headers, the device headers and User-Agent, and
     * 4xx answers turned into 200. The proxy is looked up per connection, so switching it takes
     * effect without a new client.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HeadersNetworkInterceptors(localeManager, appConfig))
        .addInterceptor(RequestModifierInterceptor(appConfig.userAgent, appConfig.appInstallationId))
        .addInterceptor(ResponseModifierInterceptor())
        .proxySelector(object : ProxySelector() {
            // Every connection gets proxyManager.proxy as its only candidate, read anew for each
            // connection.
            override fun select(uri: URI?): List<Proxy> = listOf(proxyManager.proxy)
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        .proxyAuthenticator(ProxyAuthenticator(proxyManager))
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /**
     * Lazy, so AccountManager is built on first use rather than together with the SDK.
     */
    val accountManager: AccountManager by lazy { AccountManager(appContext) }

    val contactsManager = ContactsManager()

    val startupUpdater = StartupUpdater(gson)

    val mobstat = Mobstat(okHttpClient, accountNetConfig)

    /**
     * Property initializers and init blocks run in declaration order, so instance is set only
     * after every field above, mobstat included, is ready.
     */
    init {
        instance = this
    }

    /**
     * A Retrofit service on the current API base URL, going through [okHttpClient].
     */
    fun <T> createService(service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(accountNetConfig.apiBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)

    companion object {
        // Used for both the connect and read timeouts of okHttpClient.
        private const val TIMEOUT_SECONDS = 30L

        // Set by the constructor, not by init; reading it before any AlrevoSdk was built throws
        // UninitializedPropertyAccessException.
        lateinit var instance: AlrevoSdk

        /**
         * The existing SDK, or a new one for [context].
         */
        @Synchronized
        fun init(context: Context): AlrevoSdk =
            if (::instance.isInitialized) instance else AlrevoSdk(context)
    }
}
