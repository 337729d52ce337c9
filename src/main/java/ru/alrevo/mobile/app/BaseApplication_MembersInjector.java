/*
 * Fills nine dependency fields of a BaseApplication instance from nine Providers. The constructor,
 * or create, only stores the providers. Each injectMembers call then asks every provider for a
 * value once, in a fixed order, and passes each value to a static setter that writes one field on
 * the instance. The static setters can also be called on their own to set a single field without
 * touching the others.
 */
package ru.alrevo.mobile.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.analytics.app_performance.BaseAppPerformance;
import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.common.network.SessionExpiredHandler;
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor;
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager;
import ru.alrevo.mobile.push.PushMessagesRelay;
import ru.alrevo.mobile.tradingplatform.core.locale.LocaleProvider;
import ru.alrevo.mobile.tradingplatform.ui.main.TradingEventMediator;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  /**
   * Providers are kept unresolved, and nothing is fetched until injectMembers runs. Whether
   * repeated injections get the same object or a new one depends on how each Provider behaves.
   */
  private final Provider<NotificationConstructor> notificationConstructorProvider;

  private final Provider<AlrevoSdk> alrevoSdkProvider;

  private final Provider<TradingEventMediator> tradingEventMediatorProvider;

  private final Provider<BaseAppPerformance> appPerformanceProvider;

  /**
   * Despite the missing Provider suffix, this holds a Provider of LocaleProvider, and its get
   * result is what lands in the instance's localeProvider field.
   */
  private final Provider<LocaleProvider> localeProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<SessionExpiredHandler> sessionExpiredHandlerProvider;

  private final Provider<PushMessagesRelay> pushMessagesRelayProvider;

  private final Provider<OnboardingConfigManager> onboardingConfigManagerProvider;

  /**
   * Each provider is stored as given, and a null one raises NullPointerException only later, when
   * injectMembers calls get on it.
   */
  public BaseApplication_MembersInjector(
      Provider<NotificationConstructor> notificationConstructorProvider,
      Provider<AlrevoSdk> alrevoSdkProvider,
      Provider<TradingEventMediator> tradingEventMediatorProvider,
      Provider<BaseAppPerformance> appPerformanceProvider,
      Provider<LocaleProvider> localeProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<SessionExpiredHandler> sessionExpiredHandlerProvider,
      Provider<PushMessagesRelay> pushMessagesRelayProvider,
      Provider<OnboardingConfigManager> onboardingConfigManagerProvider) {
    this.notificationConstructorProvider = notificationConstructorProvider;
    this.alrevoSdkProvider = alrevoSdkProvider;
    this.tradingEventMediatorProvider = tradingEventMediatorProvider;
    this.appPerformanceProvider = appPerformanceProvider;
    this.localeProvider = localeProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.sessionExpiredHandlerProvider = sessionExpiredHandlerProvider;
    this.pushMessagesRelayProvider = pushMessagesRelayProvider;
    this.onboardingConfigManagerProvider = onboardingConfigManagerProvider;
  }

  /**
   * Forwards its arguments unchanged to the constructor, in the same order, so each position must
   * carry the provider of the matching type.
   */
  public static MembersInjector<BaseApplication> create(
      Provider<NotificationConstructor> notificationConstructorProvider,
      Provider<AlrevoSdk> alrevoSdkProvider,
      Provider<TradingEventMediator> tradingEventMediatorProvider,
      Provider<BaseAppPerformance> appPerformanceProvider, Provider<LocaleProvider> localeProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<SessionExpiredHandler> sessionExpiredHandlerProvider,
      Provider<PushMessagesRelay> pushMessagesRelayProvider,
      Provider<OnboardingConfigManager> onboardingConfigManagerProvider) {
    return new BaseApplication_MembersInjector(notificationConstructorProvider, alrevoSdkProvider, tradingEventMediatorProvider, appPerformanceProvider, localeProvider, errorHandlerProvider, sessionExpiredHandlerProvider, pushMessagesRelayProvider, onboardingConfigManagerProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // Fields are written in this order. If a get throws partway, the fields before it stay written
    // and the ones after it keep whatever value they had.
    injectNotificationConstructor(instance, notificationConstructorProvider.get());
    injectAlrevoSdk(instance, alrevoSdkProvider.get());
    injectTradingEventMediator(instance, tradingEventMediatorProvider.get());
    injectAppPerformance(instance, appPerformanceProvider.get());
    injectLocaleProvider(instance, localeProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
    injectSessionExpiredHandler(instance, sessionExpiredHandlerProvider.get());
    injectPushMessagesRelay(instance, pushMessagesRelayProvider.get());
    injectOnboardingConfigManager(instance, onboardingConfigManagerProvider.get());
  }

  /**
   * Each static setter assigns one field directly with no check, so passing null clears that field
   * on the instance.
   */
  public static void injectNotificationConstructor(BaseApplication instance,
      NotificationConstructor notificationConstructor) {
    instance.notificationConstructor = notificationConstructor;
  }

  public static void injectAlrevoSdk(BaseApplication instance, AlrevoSdk alrevoSdk) {
    instance.alrevoSdk = alrevoSdk;
  }

  public static void injectTradingEventMediator(BaseApplication instance,
      TradingEventMediator tradingEventMediator) {
    instance.tradingEventMediator = tradingEventMediator;
  }

  public static void injectAppPerformance(BaseApplication instance,
      BaseAppPerformance appPerformance) {
    instance.appPerformance = appPerformance;
  }

  /**
   * Here the parameter is the resolved LocaleProvider value, not the Provider field of the same
   * name.
   */
  public static void injectLocaleProvider(BaseApplication instance, LocaleProvider localeProvider) {
    instance.localeProvider = localeProvider;
  }

  public static void injectErrorHandler(BaseApplication instance, ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void injectSessionExpiredHandler(BaseApplication instance,
      SessionExpiredHandler sessionExpiredHandler) {
    instance.sessionExpiredHandler = sessionExpiredHandler;
  }

  public static void injectPushMessagesRelay(BaseApplication instance,
      PushMessagesRelay pushMessagesRelay) {
    instance.pushMessagesRelay = pushMessagesRelay;
  }

  /**
   * This setter overwrites any earlier value, so calling it after injectMembers replaces the
   * manager that injection supplied.
   */
  public static void injectOnboardingConfigManager(BaseApplication instance,
      OnboardingConfigManager onboardingConfigManager) {
    instance.onboardingConfigManager = onboardingConfigManager;
  }
}
