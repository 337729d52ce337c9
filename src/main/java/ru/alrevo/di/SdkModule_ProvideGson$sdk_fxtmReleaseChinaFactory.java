/*
 * Dagger factory for the module's plain Gson provider method, separate from the custom one. Each
 * get calls the module method again.
 */
package ru.alrevo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory implements Factory<Gson> {
  private final SdkModule module;

  public SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson$sdk_fxtmReleaseChina(module);
  }

  // Equivalent to the constructor, and it takes only the module because this provider method needs
  // no dependencies.
  public static SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory create(SdkModule module) {
    return new SdkModule_ProvideGson$sdk_fxtmReleaseChinaFactory(module);
  }

  // Throws a NullPointerException if the module method returns null.
  public static Gson provideGson$sdk_fxtmReleaseChina(SdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson$sdk_fxtmReleaseChina());
  }
}
