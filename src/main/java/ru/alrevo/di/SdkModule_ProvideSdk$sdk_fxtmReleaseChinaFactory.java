/*
 * Dagger factory that hands out the SDK object by delegating to the module's no-argument provider
 * method.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alrevo.AlrevoSdk;

/**
 * Supplies the AlrevoSdk from the module. Each get calls the module again, with no caching here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory implements Factory<AlrevoSdk> {
  private final SdkModule module;

  public SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public AlrevoSdk get() {
    return provideSdk$sdk_fxtmReleaseChina(module);
  }

  // Wraps the module in a new factory. The module is the only input since the provider method
  // takes no dependencies.
  public static SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory create(SdkModule module) {
    return new SdkModule_ProvideSdk$sdk_fxtmReleaseChinaFactory(module);
  }

  // A null from the module raises a NullPointerException instead of reaching the caller.
  public static AlrevoSdk provideSdk$sdk_fxtmReleaseChina(SdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSdk$sdk_fxtmReleaseChina());
  }
}
