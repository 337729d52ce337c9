/*
 * Dagger factory that produces a PreferenceRepository from a Context and a Gson instance. get
 * pulls both from their Providers and hands them to the module method through the static provide
 * method. That method throws a NullPointerException instead of returning null.
 */
package ru.alrevo.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.preference.PreferenceRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory implements Factory<PreferenceRepository> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  // Which Gson binding this Provider supplies is decided by whoever calls create, not by this
  // class.
  private final Provider<Gson> gsonProvider;

  public SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory(SdkModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferenceRepository get() {
    return providePreferenceRepository$sdk_fxtmReleaseChina(module, contextProvider.get(), gsonProvider.get());
  }

  public static SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory create(
      SdkModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new SdkModule_ProvidePreferenceRepository$sdk_fxtmReleaseChinaFactory(module, contextProvider, gsonProvider);
  }

  // Accepts resolved values, so it can be used directly when a Context and a Gson are already at
  // hand.
  public static PreferenceRepository providePreferenceRepository$sdk_fxtmReleaseChina(
      SdkModule instance, Context context, Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceRepository$sdk_fxtmReleaseChina(context, gson));
  }
}
