/*
 * Fills the three dependency fields of a MessagingService instance from Dagger providers. The
 * constructor, or create, stores one provider per dependency. injectMembers then calls get on each
 * provider and passes the result to the matching static inject method, which assigns the field
 * directly. The static methods can also be called on their own to set a single field.
 */
package ru.alrevo.mobile.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.mobile.push.handler.SilentPushHandler;

public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {
    private final Provider<PushMessagesRelay> pushMessagesRelayProvider;

    private final Provider<SilentPushHandler> silentPushHandlerProvider;

    private final Provider<AlrevoSdk> alrevoSdkProvider;

    public MessagingService_MembersInjector(
        Provider<PushMessagesRelay> pushMessagesRelayProvider, Provider<SilentPushHandler> silentPushHandlerProvider, Provider<AlrevoSdk> alrevoSdkProvider) {
        this.pushMessagesRelayProvider = pushMessagesRelayProvider;
        this.silentPushHandlerProvider = silentPushHandlerProvider;
        this.alrevoSdkProvider = alrevoSdkProvider;
    }

    public static MembersInjector<MessagingService> create(
        Provider<PushMessagesRelay> pushMessagesRelayProvider, Provider<SilentPushHandler> silentPushHandlerProvider, Provider<AlrevoSdk> alrevoSdkProvider) {
        return new MessagingService_MembersInjector(pushMessagesRelayProvider, silentPushHandlerProvider, alrevoSdkProvider);
    }

    @Override
    public void injectMembers(MessagingService instance) {
        // Fields are set in a fixed order: relay, silent push handler, then SDK. Providers are
        // resolved at injection time, not when the injector is built.
        injectPushMessagesRelay(instance, pushMessagesRelayProvider.get());
        injectSilentPushHandler(instance, silentPushHandlerProvider.get());
        injectAlrevoSdk(instance, alrevoSdkProvider.get());
    }

    public static void injectPushMessagesRelay(
        MessagingService instance, PushMessagesRelay pushMessagesRelay) {
        // Assigns the field from outside the class, so MessagingService must keep it non-private.
        instance.pushMessagesRelay = pushMessagesRelay;
    }

    public static void injectSilentPushHandler(
        MessagingService instance, SilentPushHandler silentPushHandler) {
        instance.silentPushHandler = silentPushHandler;
    }

    public static void injectAlrevoSdk(MessagingService instance, AlrevoSdk alrevoSdk) {
        instance.alrevoSdk = alrevoSdk;
    }
}
