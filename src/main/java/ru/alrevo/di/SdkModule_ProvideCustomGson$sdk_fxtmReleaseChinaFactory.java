/*
 * Dagger factory that supplies a Gson instance from the module's custom Gson provider method,
 * invoking it anew on each get.
 */
package ru.alrevo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideCustomGson$sdk_fxtmReleaseChinaFactory implements Factory<Gson> {
  private final SdkModule module;

  public SdkModule_ProvideCustomGson$sdk_fxtmReleaseChinaFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideCustomGson$sdk_fxtmReleaseChina(module);
  }

  public static SdkModule_ProvideCustomGson$sdk_fxtmReleaseChinaFactory create(SdkModule module) {
    return new SdkModule_ProvideCustomGson$sdk_fxtmReleaseChinaFactory(module);
  }

  // Static entry point shared by get and by direct callers. A null from the module method becomes
  // a NullPointerException from checkNotNullFromProvides rather than a null Gson.
  public static Gson provideCustomGson$sdk_fxtmReleaseChina(SdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCustomGson$sdk_fxtmReleaseChina());
  }
}
