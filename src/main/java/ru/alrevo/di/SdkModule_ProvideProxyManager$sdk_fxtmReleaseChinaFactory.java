/*
 * Dagger factory that builds a ProxyManager from a Context by calling the module's provider
 * method. The Context is fetched from its Provider on each get, and a null result is rejected.
 */
package ru.alrevo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alrevo.common.network.proxy.ProxyManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory implements Factory<ProxyManager> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  public SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory(SdkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProxyManager get() {
    // Nothing is cached here: each call fetches the Context and asks the module for a ProxyManager
    // again.
    return provideProxyManager$sdk_fxtmReleaseChina(module, contextProvider.get());
  }

  public static SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory create(SdkModule module,
      Provider<Context> contextProvider) {
    return new SdkModule_ProvideProxyManager$sdk_fxtmReleaseChinaFactory(module, contextProvider);
  }

  // Throws NullPointerException if the module returns null.
  public static ProxyManager provideProxyManager$sdk_fxtmReleaseChina(SdkModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideProxyManager$sdk_fxtmReleaseChina(context));
  }
}
