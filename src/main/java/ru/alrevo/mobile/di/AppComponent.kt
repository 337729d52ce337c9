/*
 * Builds the app's object graph from SdkModule's factory classes and hands the results out through
 * inject. The targets are the application, the splash and onboarding activities, the messaging
 * service and the silent push handler. Providers are created eagerly with the component, but
 * objects only on the first get(). Those wrapped in DoubleCheck are then reused, so every target
 * sees the same SDK, relay and environment manager. Plain Provider lambdas build a new object on
 * each get().
 */
package ru.alrevo.mobile.di

import dagger.internal.DoubleCheck

import javax.inject.Provider

import ru.alrevo.analytics.app_performance.AppPerformance
import ru.alrevo.analytics.app_performance.BaseAppPerformance
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.data.repository.RestartAppRepository
import ru.alrevo.di.SdkModule
import ru.alrevo.di.`SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.di.`SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory`
import ru.alrevo.mobile.app.BaseApplication
import ru.alrevo.mobile.app.BaseApplication_MembersInjector
import ru.alrevo.mobile.commons.predictable.LaunchFactory
import ru.alrevo.mobile.commons.storage.AppUpdatePersistence
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence
import ru.alrevo.mobile.content.a_onboarding.OnboardingActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.content.a_splash.SplashActivity_MembersInjector
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager
import ru.alrevo.mobile.push.MessagingService
import ru.alrevo.mobile.push.MessagingService_MembersInjector
import ru.alrevo.mobile.push.MobileNotificationConstructor
import ru.alrevo.mobile.push.PushMessagesRelay
import ru.alrevo.mobile.push.handler.SilentPushHandler
import ru.alrevo.mobile.tradingplatform.core.locale.LocaleProvider
import ru.alrevo.mobile.tradingplatform.featuretoggle.FeatureToggles
import ru.alrevo.mobile.tradingplatform.ui.main.TradingEventMediator

/**
 * The app component, wired by hand from the SDK module's factories and the members injectors.
 * Providers wrapped in DoubleCheck give one instance per component.
 */
class AppComponent(private val app: BaseApplication) {

    /**
     * One module instance is shared by every factory below, so all SDK-provided objects come from
     * the same app.
     */
    private val sdkModule = SdkModule(app)

    /**
     * Not wrapped in DoubleCheck, so each get() calls the module's context method again.
     */
    private val contextProvider = `SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory`.create(sdkModule)
    private val gsonProvider = DoubleCheck.provider(`SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory`.create(sdkModule))
    private val sdkProvider = DoubleCheck.provider(`SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory`.create(sdkModule))
    /**
     * Takes the context and Gson providers, so it shares the one Gson instance with anything else
     * asking for it.
     */
    private val preferenceRepositoryProvider = DoubleCheck.provider(
        `SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory`.create(sdkModule, contextProvider, gsonProvider)
    )
    private val proxyManagerProvider = DoubleCheck.provider(
        `SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory`.create(sdkModule, contextProvider)
    )
    private val sessionExpiredHandlerProvider = DoubleCheck.provider(
        `SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory`.create(sdkModule, contextProvider, sdkProvider)
    )
    /**
     * Created on the first inject of a SilentPushHandler, which also builds the SDK and preference
     * repository if they don't exist yet.
     */
    private val incomingActionHandlerProvider = DoubleCheck.provider(
        `SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory`.create(
            sdkModule, sdkProvider, contextProvider, preferenceRepositoryProvider
        )
    )

    /**
     * Shared by the application and MessagingService, so both work with one relay.
     */
    private val pushMessagesRelayProvider = DoubleCheck.provider(Provider { PushMessagesRelay() })
    /**
     * Reads appConfig on the first get, which also builds the SDK instance if nothing asked for it
     * yet. The same manager goes to the application and the splash activity.
     */
    private val onboardingConfigManagerProvider = DoubleCheck.provider(Provider { OnboardingConfigManager(sdkProvider.get().appConfig) })
    private val appPerformanceProvider = DoubleCheck.provider(Provider<BaseAppPerformance> { AppPerformance() })
    /**
     * Constructing it sets AppConfig.environment and, outside production, WebViewUrlHelper's
     * hosts. These take effect only when something first gets it; its only consumer here is the
     * splash activity's injector.
     */
    private val environmentManagerProvider = DoubleCheck.provider(Provider { EnvironmentManager(app) })
    /**
     * Reads app.remoteConfig when first requested, from inject(OnboardingActivity).
     */
    private val featureTogglesProvider = DoubleCheck.provider(Provider { FeatureToggles(app.remoteConfig) })

    /**
     * Positional arguments that must follow the order of the injector's create parameters. Only
     * the SDK, session handler, relay, performance tracker and onboarding manager are shared; the
     * inline DoubleCheck providers belong to this injector alone.
     */
    private val baseApplicationInjector = BaseApplication_MembersInjector.create(
        DoubleCheck.provider(Provider { MobileNotificationConstructor(app) }),
        sdkProvider,
        DoubleCheck.provider(Provider { TradingEventMediator() }),
        appPerformanceProvider,
        DoubleCheck.provider(Provider { LocaleProvider() }),
        DoubleCheck.provider(Provider { ErrorHandler(app) }),
        sessionExpiredHandlerProvider,
        pushMessagesRelayProvider,
        onboardingConfigManagerProvider,
    )

    /**
     * LaunchFactory, the two persistence objects and RestartAppRepository use plain Providers, so
     * each injection gets new ones.
     */
    private val splashActivityInjector = SplashActivity_MembersInjector.create(
        Provider { LaunchFactory(app) },
        sdkProvider,
        Provider { OnboardingFlagsPersistence(app) },
        Provider { AppUpdatePersistence(app) },
        onboardingConfigManagerProvider,
        environmentManagerProvider,
        Provider { RestartAppRepository(app) },
        proxyManagerProvider,
    )

    private val messagingServiceInjector = MessagingService_MembersInjector.create(
        pushMessagesRelayProvider,
        Provider { SilentPushHandler() },
        sdkProvider,
    )

    fun inject(app: BaseApplication) = baseApplicationInjector.injectMembers(app)

    fun inject(activity: SplashActivity) = splashActivityInjector.injectMembers(activity)

    /**
     * Set field by field instead of through a members injector; the toggles instance is created
     * once per component.
     */
    fun inject(activity: OnboardingActivity) {
        activity.alrevoSdk = sdkProvider.get()
        activity.featureToggles = featureTogglesProvider.get()
    }

    fun inject(service: MessagingService) = messagingServiceInjector.injectMembers(service)

    /**
     * Gives every handler passed in the same action handler instance.
     */
    fun inject(handler: SilentPushHandler) {
        handler.actionHandler = incomingActionHandlerProvider.get()
    }
}
