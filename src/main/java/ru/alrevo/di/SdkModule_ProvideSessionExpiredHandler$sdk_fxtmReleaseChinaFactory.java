/*
 * Dagger factory whose get resolves a Context and the SDK object from their Providers and passes
 * them to the module's provider method, rejecting a null result.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.network.SessionExpiredHandler;

/**
 * Builds a SessionExpiredHandler from a Context and the AlrevoSdk.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory implements Factory<SessionExpiredHandler> {
  private final SdkModule module;

  // Both dependencies are stored as Providers and read only inside get, so building the factory
  // does not create them.
  private final Provider<Context> contextProvider;

  private final Provider<AlrevoSdk> sdkProvider;

  public SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory(SdkModule module,
      Provider<Context> contextProvider, Provider<AlrevoSdk> sdkProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public SessionExpiredHandler get() {
    // The Context is requested before the SDK, following Java's left-to-right argument evaluation.
    return provideSessionExpiredHandler$sdk_fxtmReleaseChina(module, contextProvider.get(), sdkProvider.get());
  }

  public static SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory create(
      SdkModule module, Provider<Context> contextProvider, Provider<AlrevoSdk> sdkProvider) {
    return new SdkModule_ProvideSessionExpiredHandler$sdk_fxtmReleaseChinaFactory(module, contextProvider, sdkProvider);
  }

  // Static, so the same construction path serves get and direct callers holding resolved values. A
  // null handler from the module throws NullPointerException.
  public static SessionExpiredHandler provideSessionExpiredHandler$sdk_fxtmReleaseChina(
      SdkModule instance, Context context, AlrevoSdk sdk) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionExpiredHandler$sdk_fxtmReleaseChina(context, sdk));
  }
}
