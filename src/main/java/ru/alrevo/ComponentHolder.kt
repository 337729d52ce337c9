/*
 * Wires the account and payment screens to the SDK by hand. AccountComponent reads
 * AlrevoSdk.instance on each call and builds fresh presenters, interactors and Retrofit services.
 * Screens thus share nothing beyond what the SDK itself holds. Its methods must not be called
 * before an AlrevoSdk has been constructed.
 */
package ru.alrevo

import javax.inject.Provider
import ru.alrevo.payment.di.PayComponent
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginPassPresenter
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginService
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassPresenter
import ru.alrevo.personal_account.components.geetest.GeeTestInteractor
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.IRegService
import ru.alrevo.personal_account.components.registration.reg_code.IRegistrationCodePresenter
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodePresenter
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController_MembersInjector
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialPresenter
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget

/**
 * The SDK side's components: the account flow's and the payment screens'.
 */
object ComponentHolder {

    /**
     * One AccountComponent for the process; it has only computed members, so what it builds
     * depends only on the current SDK.
     */
    val accountComponent = AccountComponent()

    /**
     * A new PayComponent on every call.
     */
    fun getPayComponent(): PayComponent = PayComponent()
}

/**
 * Creates the account flow's presenters and interactors from the SDK, one per screen.
 */
class AccountComponent {

    /**
     * A getter, not a stored field, so building AccountComponent does not read instance; each call
     * sees it at call time.
     */
    private val sdk: AlrevoSdk
        get() = AlrevoSdk.instance

    private val router
        get() = sdk.accountManager.router

    /**
     * Each call builds a new interactor with its own IRegService, so no two screens share one
     * interactor.
     */
    private fun registrationInteractor() = RegistrationInteractor(
        sdk.createService(IRegService::class.java),
        sdk.appConfig,
        sdk.accountNetConfig
    )

    internal fun inject(controller: UCredentialController) {
        // The presenter is built inside the Provider, so it is created only when the injector
        // calls get(), each time with its own interactor.
        UCredentialController_MembersInjector.create(Provider {
            UCredentialPresenter(router, sdk.prefRepository, sdk.appConfig, registrationInteractor())
        }).injectMembers(controller)
    }

    /**
     * Only the interactor is set; the widget's other members are left as they are.
     */
    fun inject(widget: CountryCityWidget) {
        widget.interactor = registrationInteractor()
    }

    /**
     * The login presenter and the registration-code presenter each get their own
     * GeeTestInteractor.
     */
    fun loginPassPresenter(): ILoginPassPresenter = LoginPassPresenter(
        router,
        sdk.prefRepository,
        sdk.accountManager,
        sdk.appConfig,
        LoginPassInteractor(sdk.createService(ILoginService::class.java), sdk.appConfig, sdk.accountNetConfig),
        GeeTestInteractor()
    )

    fun registrationCodePresenter(): IRegistrationCodePresenter = RegistrationCodePresenter(
        router,
        sdk.prefRepository,
        registrationInteractor(),
        sdk.accountManager,
        GeeTestInteractor(),
        sdk.appConfig
    )
}
