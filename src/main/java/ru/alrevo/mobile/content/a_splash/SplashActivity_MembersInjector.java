/*
 * Fills eight dependency fields of a SplashActivity for Dagger. The constructor, or the create
 * factory, stores one Provider per dependency. injectMembers then asks each provider for a value
 * and passes it to the matching static inject method, which assigns the activity's field directly.
 * The static methods can also be called alone to set a single field. injectMembers fills the
 * fields in a fixed order, from the launch factory to the proxy manager, and none of the values
 * are checked for null here.
 */
package ru.alrevo.mobile.content.a_splash;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.network.proxy.ProxyManager;
import ru.alrevo.data.repository.RestartAppRepository;
import ru.alrevo.mobile.commons.predictable.LaunchFactory;
import ru.alrevo.mobile.commons.storage.AppUpdatePersistence;
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence;
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager;
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  /**
   * Providers are held instead of instances, so no dependency is obtained until injectMembers
   * runs. Each call to injectMembers calls get() again, and whether that returns a new object
   * depends on how each binding is configured.
   */
  private final Provider<LaunchFactory> launchFactoryProvider;

  private final Provider<AlrevoSdk> sdkProvider;

  private final Provider<OnboardingFlagsPersistence> onboardingFlagsPersistenceProvider;

  private final Provider<AppUpdatePersistence> appUpdatePersistenceProvider;

  private final Provider<OnboardingConfigManager> onboardingConfigManagerProvider;

  private final Provider<EnvironmentManager> environmentManagerProvider;

  private final Provider<RestartAppRepository> restartAppRepositoryProvider;

  private final Provider<ProxyManager> proxyManagerProvider;

  /**
   * Only stores the providers; none of them is called here.
   */
  public SplashActivity_MembersInjector(Provider<LaunchFactory> launchFactoryProvider,
      Provider<AlrevoSdk> sdkProvider,
      Provider<OnboardingFlagsPersistence> onboardingFlagsPersistenceProvider,
      Provider<AppUpdatePersistence> appUpdatePersistenceProvider,
      Provider<OnboardingConfigManager> onboardingConfigManagerProvider,
      Provider<EnvironmentManager> environmentManagerProvider,
      Provider<RestartAppRepository> restartAppRepositoryProvider,
      Provider<ProxyManager> proxyManagerProvider) {
    this.launchFactoryProvider = launchFactoryProvider;
    this.sdkProvider = sdkProvider;
    this.onboardingFlagsPersistenceProvider = onboardingFlagsPersistenceProvider;
    this.appUpdatePersistenceProvider = appUpdatePersistenceProvider;
    this.onboardingConfigManagerProvider = onboardingConfigManagerProvider;
    this.environmentManagerProvider = environmentManagerProvider;
    this.restartAppRepositoryProvider = restartAppRepositoryProvider;
    this.proxyManagerProvider = proxyManagerProvider;
  }

  /**
   * A static factory equivalent to the constructor. It returns the injector as the MembersInjector
   * interface.
   */
  public static MembersInjector<SplashActivity> create(Provider<LaunchFactory> launchFactoryProvider,
      Provider<AlrevoSdk> sdkProvider,
      Provider<OnboardingFlagsPersistence> onboardingFlagsPersistenceProvider,
      Provider<AppUpdatePersistence> appUpdatePersistenceProvider,
      Provider<OnboardingConfigManager> onboardingConfigManagerProvider,
      Provider<EnvironmentManager> environmentManagerProvider,
      Provider<RestartAppRepository> restartAppRepositoryProvider,
      Provider<ProxyManager> proxyManagerProvider) {
    return new SplashActivity_MembersInjector(launchFactoryProvider, sdkProvider, onboardingFlagsPersistenceProvider, appUpdatePersistenceProvider, onboardingConfigManagerProvider, environmentManagerProvider, restartAppRepositoryProvider, proxyManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectLaunchFactory(instance, launchFactoryProvider.get());
    injectSdk(instance, sdkProvider.get());
    injectOnboardingFlagsPersistence(instance, onboardingFlagsPersistenceProvider.get());
    injectAppUpdatePersistence(instance, appUpdatePersistenceProvider.get());
    injectOnboardingConfigManager(instance, onboardingConfigManagerProvider.get());
    injectEnvironmentManager(instance, environmentManagerProvider.get());
    injectRestartAppRepository(instance, restartAppRepositoryProvider.get());
    injectProxyManager(instance, proxyManagerProvider.get());
  }

  /**
   * Each static inject method writes one field of the activity directly. Those fields therefore
   * cannot be private, because Java only lets this class reach them if they are visible to it, for
   * example from the same package.
   */
  public static void injectLaunchFactory(SplashActivity instance, LaunchFactory launchFactory) {
    instance.launchFactory = launchFactory;
  }

  public static void injectSdk(SplashActivity instance, AlrevoSdk sdk) {
    instance.sdk = sdk;
  }

  public static void injectOnboardingFlagsPersistence(SplashActivity instance,
      OnboardingFlagsPersistence onboardingFlagsPersistence) {
    instance.onboardingFlagsPersistence = onboardingFlagsPersistence;
  }

  public static void injectAppUpdatePersistence(SplashActivity instance,
      AppUpdatePersistence appUpdatePersistence) {
    instance.appUpdatePersistence = appUpdatePersistence;
  }

  public static void injectOnboardingConfigManager(SplashActivity instance,
      OnboardingConfigManager onboardingConfigManager) {
    instance.onboardingConfigManager = onboardingConfigManager;
  }

  public static void injectEnvironmentManager(SplashActivity instance,
      EnvironmentManager environmentManager) {
    instance.environmentManager = environmentManager;
  }

  public static void injectRestartAppRepository(SplashActivity instance,
      RestartAppRepository restartAppRepository) {
    instance.restartAppRepository = restartAppRepository;
  }

  public static void injectProxyManager(SplashActivity instance, ProxyManager proxyManager) {
    instance.proxyManager = proxyManager;
  }
}
