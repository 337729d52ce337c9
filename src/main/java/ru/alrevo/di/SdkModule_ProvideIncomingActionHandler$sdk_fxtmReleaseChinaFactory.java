/*
 * Dagger factory that builds an SdkActionHandler from the module using three dependencies: the SDK
 * object, a Context and a PreferenceRepository. It stores Providers rather than instances, so each
 * get resolves all three at call time. It then passes them to the static provide method, which
 * delegates to the module and rejects a null result.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.incomingAction.SdkActionHandler;
import ru.alrevo.common.preference.PreferenceRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory implements Factory<SdkActionHandler> {
  private final SdkModule module;

  // Held as Providers so each dependency is resolved per get, not when the factory is built.
  private final Provider<AlrevoSdk> sdkProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceRepository> repoProvider;

  public SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory(SdkModule module,
      Provider<AlrevoSdk> sdkProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> repoProvider) {
    this.module = module;
    this.sdkProvider = sdkProvider;
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SdkActionHandler get() {
    // Arguments are evaluated left to right, so the SDK is requested before the Context, and the
    // Context before the repository.
    return provideIncomingActionHandler$sdk_fxtmReleaseChina(module, sdkProvider.get(), contextProvider.get(), repoProvider.get());
  }

  public static SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory create(
      SdkModule module, Provider<AlrevoSdk> sdkProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> repoProvider) {
    return new SdkModule_ProvideIncomingActionHandler$sdk_fxtmReleaseChinaFactory(module, sdkProvider, contextProvider, repoProvider);
  }

  // Takes already resolved values, so callers holding them can skip the Providers. The module's
  // null result still throws NullPointerException.
  public static SdkActionHandler provideIncomingActionHandler$sdk_fxtmReleaseChina(
      SdkModule instance, AlrevoSdk sdk, Context context, PreferenceRepository repo) {
    return Preconditions.checkNotNullFromProvides(instance.provideIncomingActionHandler$sdk_fxtmReleaseChina(sdk, context, repo));
  }
}
