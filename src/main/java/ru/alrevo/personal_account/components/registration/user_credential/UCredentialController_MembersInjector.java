/*
 * Sets the presenter field of a UCredentialController from a Dagger provider. The provider is
 * stored once at construction. Each injectMembers call fetches a presenter from it and passes that
 * to the static injectPresenter, which assigns the field directly and can also be used alone.
 */
package ru.alrevo.personal_account.components.registration.user_credential;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UCredentialController_MembersInjector implements MembersInjector<UCredentialController> {
    private final Provider<IUCredentialPresenter> presenterProvider;

    public UCredentialController_MembersInjector(Provider<IUCredentialPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<UCredentialController> create(
        Provider<IUCredentialPresenter> presenterProvider) {
        return new UCredentialController_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(UCredentialController instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(
        UCredentialController instance, IUCredentialPresenter presenter) {
        instance.presenter = presenter;
    }
}
