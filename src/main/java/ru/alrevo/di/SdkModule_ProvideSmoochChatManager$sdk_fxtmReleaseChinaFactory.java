/*
 * Dagger factory that supplies the chat manager by calling the module's no-argument provider
 * method on each get and refusing a null result.
 */
package ru.alrevo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alrevo.common.toolsFragments.fragments.contacts.chat.SmoochChatManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideSmoochChatManager$sdk_fxtmReleaseChinaFactory implements Factory<SmoochChatManager> {
  private final SdkModule module;

  public SdkModule_ProvideSmoochChatManager$sdk_fxtmReleaseChinaFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public SmoochChatManager get() {
    return provideSmoochChatManager$sdk_fxtmReleaseChina(module);
  }

  // Needs only the module, since the provider method takes no dependencies.
  public static SdkModule_ProvideSmoochChatManager$sdk_fxtmReleaseChinaFactory create(
      SdkModule module) {
    return new SdkModule_ProvideSmoochChatManager$sdk_fxtmReleaseChinaFactory(module);
  }

  // checkNotNullFromProvides throws NullPointerException when the module returns null.
  public static SmoochChatManager provideSmoochChatManager$sdk_fxtmReleaseChina(SdkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSmoochChatManager$sdk_fxtmReleaseChina());
  }
}
