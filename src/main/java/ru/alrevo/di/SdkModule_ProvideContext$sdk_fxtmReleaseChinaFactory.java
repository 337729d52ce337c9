/*
 * Dagger factory that supplies a Context by calling the module's provider method on every get and
 * rejecting a null result.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory implements Factory<Context> {
  private final SdkModule module;

  public SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$sdk_fxtmReleaseChina(module);
  }

  public static SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory create(SdkModule module) {
    return new SdkModule_ProvideContext$sdk_fxtmReleaseChinaFactory(module);
  }

  // Callable without a factory instance. checkNotNullFromProvides throws a NullPointerException if
  // the module method returns null, so consumers never receive null.
  public static Context provideContext$sdk_fxtmReleaseChina(SdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext$sdk_fxtmReleaseChina());
  }
}
