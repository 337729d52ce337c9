/*
 * Application entry point that sets up locale, logging, remote config, the client API endpoint,
 * dependency injection, push notifications and image loading before any screen runs.
 * attachBaseContext wraps the base context with the app locale, and onCreate then runs the startup
 * steps in a fixed order, blocking until an endpoint is chosen before building the app and trading
 * components. The injected fields are usable only after the inject call in onCreate, and the
 * process lifecycle callbacks and the notification stream read them afterwards. The foreground
 * flag is shared state, written by lifecycle callbacks and read through appIsForeground.
 */
package ru.alrevo.mobile.app

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import base.Event
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.gojuno.koptional.None
import com.gojuno.koptional.rxjava2.filterSome
import com.google.firebase.FirebaseApp
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation
import com.jakewharton.processphoenix.ProcessPhoenix
import extensions.initAppLocale
import extensions.initDeviceID
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import ru.alrevo.AlrevoSdk
import ru.alrevo.analytics.app_performance.AppPerformance
import ru.alrevo.analytics.app_performance.BaseAppPerformance
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.network.SessionExpiredHandler
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.SmoochChatManager
import ru.alrevo.mobile.commons.LocaleManager
import ru.alrevo.mobile.commons.storage.RequestModifierInfoRepositoryImpl
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager
import ru.alrevo.mobile.content.a_splash.FindFastestHostService
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager
import ru.alrevo.mobile.di.ComponentsHolder
import ru.alrevo.mobile.extensions.getNotificationManager
import ru.alrevo.mobile.logging.FirebaseNonCriticalLoggingTree
import ru.alrevo.mobile.promotion.tracker.TrackerInitializer
import ru.alrevo.mobile.push.PushMessagesRelay
import ru.alrevo.mobile.push.buildNotification
import ru.alrevo.mobile.push.createNotificationChannel
import ru.alrevo.mobile.push.entity.PushMessage
import ru.alrevo.mobile.push.mapper.toPushMessageModel
import ru.alrevo.mobile.tradingplatform.core.locale.LocaleProvider
import ru.alrevo.mobile.tradingplatform.di.TradingComponentsHolder
import ru.alrevo.mobile.tradingplatform.repository.TradingService
import ru.alrevo.mobile.tradingplatform.repository.remoteconfig.AppRemoteConfig
import ru.alrevo.mobile.tradingplatform.ui.main.TradingEventMediator
import timber.log.Timber

class BaseApplication : MultiDexApplication(), LifecycleObserver, ImageLoaderFactory {
    /**
     * The injected fields stay unset until ComponentsHolder injects this instance in onCreate, so
     * any read before that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var alrevoSdk: AlrevoSdk
    @Inject lateinit var localeProvider: LocaleProvider
    @Inject lateinit var tradingEventMediator: TradingEventMediator
    @Inject lateinit var appPerformance: BaseAppPerformance
    @Inject lateinit var errorHandler: ErrorHandler
    @Inject internal lateinit var sessionExpiredHandler: SessionExpiredHandler

    @Inject lateinit var onboardingConfigManager: OnboardingConfigManager
    @Inject lateinit var pushMessagesRelay: PushMessagesRelay
    @Inject lateinit var notificationConstructor: NotificationConstructor
    /**
     * Built on first access, which happens in onCreate when the fetch callbacks are assigned, and
     * the same instance is then passed to the trading component.
     */
    val remoteConfig: AppRemoteConfig by lazy { buildRemoteConfig() }
    /**
     * Set true on process ON_START and false on ON_STOP, so it reflects whether any activity of
     * the process is visible.
     */
    private var isForeground = false


    /**
     * Runs before onCreate, so AppSingleton is set up here and the base context is replaced with
     * the locale-wrapped one before any resources are read.
     */
    override fun attachBaseContext(base: Context) {
        AppInstrumentation.attachBaseContextBegin(base)
        AppSingleton.init(LocaleManager(base, LocaleManager.getAvailableTranslations(), base.resources.configuration))
        super.attachBaseContext(localeManager.attachBaseContext(base))
        AppInstrumentation.attachBaseContextEnd()
    }

    override fun onCreate() {
        AppInstrumentation.applicationCreateBegin(applicationContext)
        // A ProcessPhoenix restart process only relaunches the app, so all startup work is skipped
        // there while still closing the instrumentation span opened above.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            AppInstrumentation.applicationCreateEnd()
            return
        }

        super.onCreate()
        initAppLocale(this)
        initDeviceID(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        rxErrorHandle()
        configureLogging()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        FirebaseApp.initializeApp(this)
        initDebugBuild()
        // This local AppPerformance shadows the injected field; it only times the endpoint search,
        // while the injected instance is the one passed to the trading component.
        val appPerformance = AppPerformance()
        val requestModifierInfoRepository = RequestModifierInfoRepositoryImpl(applicationContext)
        val requestModifierInfo = requestModifierInfoRepository.getRequestModifierInfo()
        val commonBackendLang = AppSingleton.localeManager.getLangForMobileVersion()
        val environmentManager = EnvironmentManager(this.applicationContext)
        val clientData = requestModifierInfoRepository.getClientData()
        // Both fetch callbacks are assigned before initialize so that no fetch result can arrive
        // without a handler.
        remoteConfig.onFetchSuccessResult = onFetchSuccessAction(environmentManager, remoteConfig, this)
        // A null exception posts nothing, so observers of both LiveData objects receive a failure
        // event only when an actual Throwable is reported.
        remoteConfig.onFetchFailureResult = { exception: Throwable? ->
            if (exception != null) {
                FindFastestHostService.remoteBackendUrlsLiveData.postValue(Event(Result.failure(exception)))
                onboardingConfigManager.configLiveData.postValue(Event(Result.failure(exception)))
            }
        }
        remoteConfig.initialize()
        TrackerInitializer.init(this, clientData)
        appPerformance.setEnvironment(environmentManager.getCurrentEnvironment().name)
        appPerformance.startTrace("on_start_find_stable_nearest_client_api_endpoint")
        // block until the stable nearest client api endpoint has been found
        runBlocking {
            findStableNearestClientApiEndpoint(
                commonBackendLang,
                requestModifierInfo,
                environmentManager,
                this@BaseApplication,
            )
        }
        // The trace covers only the blocking endpoint search, since runBlocking returns only after
        // it finishes.
        appPerformance.stopTrace("on_start_find_stable_nearest_client_api_endpoint")
        // Dependency Injection for Android part
        ComponentsHolder.initAppComponent(this).inject(this)

        // alrevoSdk and the other fields passed here are lateinit and filled by the inject call
        // just above. Reading them before that call throws UninitializedPropertyAccessException.
        TradingComponentsHolder.initTradingComponent(
            this,
            alrevoSdk,
            tradingEventMediator,
            remoteConfig,
            this.appPerformance,
            localeProvider,
            errorHandler,
            sessionExpiredHandler,
        )
        // A missing trading component or service ends startup with an IllegalStateException, after
        // closing the instrumentation span so the failed start is still recorded.
        val tradingService = TradingComponentsHolder.getTradingComponent()?.tradingService()
            ?: run {
                AppInstrumentation.applicationCreateEnd()
                error("trading service is null!")
            }
        configurePushNotificationsBuilding(tradingService)
        SmoochChatManager.initZendeskSmoochChat(this, alrevoSdk.appConfig)
        AppInstrumentation.applicationCreateEnd()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // From API 24 the configuration holds a locale list and the first entry is the preferred
        // one; older versions expose a single locale field.
        val newLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.locales[0]
        } else {
            newConfig.locale
        }
        // The system locale is first mapped to a supported language, so an unsupported device
        // language falls back to one the app ships, and the SDK network config is then given the
        // matching web service language.
        val supportedLanguage = localeManager.getSupportedLanguage(newLocale).language
        localeManager.changeAppLanguage(supportedLanguage)
        alrevoSdk.accountNetConfig.setLocale(localeManager.langForWebService)
    }

    private fun configureLogging() {
        Timber.plant(FirebaseNonCriticalLoggingTree())
    }

    private fun rxErrorHandle() {
        // Errors that RxJava cannot deliver to a subscriber are only logged here rather than
        // passed to the default handler, which would crash the process.
        RxJavaPlugins.setErrorHandler { error: Throwable ->
            Log.d(this@BaseApplication,
                "RxJavaPlugins.handler :: " + error.message)
        }
    }

    private fun initDebugBuild() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onAppBackgrounded() {
        isForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun onAppForegrounded() {
        isForeground = true
    }

    /**
     * Chat events are listened to only between resume and pause of the process, and this depends
     * on alrevoSdk having been injected in onCreate.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResumed() {
        alrevoSdk.contactsManager.addChatEventsListener(notificationConstructor)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onPaused() {
        alrevoSdk.contactsManager.removeChatEventsListener()
    }

    fun appIsForeground(): Boolean {
        return isForeground
    }

    private fun configurePushNotificationsBuilding(tradingService: TradingService) {
        // distinctUntilChanged drops an executed order equal to the one just before it, so a
        // repeated emission does not produce a second notification.
        val orders = tradingService.executedRegularOrder()
            .distinctUntilChanged()
            .map { toPushMessageModel(it, 0, this) }
        // Order notifications and relayed push messages share one stream; a message whose optional
        // is empty is dropped by filterSome.
        val messages = Observable.merge(orders, pushMessagesRelay.messages())
            .map(PushMessage::pushMessageToOptional)
            .observeOn(Schedulers.io())
            .onErrorReturnItem(None)
            .filterSome()
        // The returned Disposable is not stored, so the subscription lasts as long as the process.
        messages.subscribe(
            { message -> showNotification(message) },
            { error -> Timber.e(error) }
        )
    }

    private fun showNotification(message: PushMessage) {
        // The channel is created before each notification because notify needs it on newer Android
        // versions; creating a channel that already exists with the same id does not add a second
        // one.
        val channel = createNotificationChannel(message.channelId)
        if (channel != null) {
            getNotificationManager(this).createNotificationChannel(channel)
        } else {
            Timber.e("channel creation not supported for id = ${message.channelId}")
        }
        // Posting with message.id means a later message with the same id replaces the notification
        // already shown.
        getNotificationManager(this).notify(message.id, buildNotification(this, message))
    }

    /**
     * Coil calls this factory to build the app-wide ImageLoader, here backed by an OkHttp client
     * wrapped with the performance instrumentation so image requests are measured.
     */
    override fun newImageLoader(): ImageLoader {
        val okHttpClientBuilder = OkHttpClient.Builder()

        return ImageLoader.Builder(this)
            .okHttpClient(OkHttp3Instrumentation.build(okHttpClientBuilder))
            .build()
    }
}
