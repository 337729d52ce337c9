/*
 * Dagger module that builds the personal-account authorization object graph. It takes the network
 * config and account manager from the SDK, creates one router, and builds interactors and
 * presenters for login/password, PIN/fingerprint, second step, captcha, forced password change,
 * password reset and registration success. Every provider here is @AccountScope, so within one
 * account component each object is created once and then shared. The same router goes to every
 * presenter and into the account manager. AlrevoSdk, IAuthService, AppConfig, PreferenceRepository
 * and GeeTestInteractor are not provided here, so the enclosing component must supply them.
 */
package ru.alrevo.di.personal_account

import dagger.Module
import dagger.Provides
import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.common.router.AccountRouter
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaPresenter
import ru.alrevo.personal_account.components.authorization.captcha.ICaptchaPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.IChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.IChPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.IResetPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.IResetPassCodePresenter
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeInteractor
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodePresenter
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.login_pass.ILoginPassPresenter
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassPresenter
import ru.alrevo.personal_account.components.authorization.pin_finger.IPincodePresenter
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerInteractor
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerPresenter
import ru.alrevo.personal_account.components.authorization.second_step.ISecondStepPresenter
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepInteractor
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepPresenter
import ru.alrevo.personal_account.components.geetest.GeeTestInteractor
import ru.alrevo.personal_account.components.registration.reg_complete.RegSuccessPresenter
import ru.alrevo.personal_account.components.registration.reg_complete.RegSuccessPresenterImpl

@Module
class AuthModule {

    /**
     * Exposes the SDK's accountNetConfig as a scoped dependency so the LoginPass, ChPass and
     * ResetPassCode interactors can ask for it by type.
     */
    @AccountScope
    @Provides
    fun provideNetworkInfo(sdk: AlrevoSdk): AccountNetConfig = sdk.accountNetConfig

    /**
     * Because this is scoped, every presenter and the AccountManager receive this one router
     * instance, so all screens in the scope navigate through the same object.
     */
    @AccountScope
    @Provides
    fun provideAuthRouter(): IPersonalAccountRouter = AccountRouter()

    /**
     * Returns the SDK-held manager instead of creating one, and mutates it by attaching this
     * scope's router; building a new scope re-points that shared manager to the new router.
     */
    @AccountScope
    @Provides
    fun providePersonalAccountManager(
        sdk: AlrevoSdk,
        router: IPersonalAccountRouter
    ): AccountManager {
        val accountManager = sdk.accountManager
        // The router is attached before the manager is returned, so any consumer injected with the
        // manager (e.g. LoginPassPresenter) gets it with the router already set.
        accountManager.setPersonalAccountRouter(router)
        return accountManager
    }

    /**
     * Besides the shared router, preferences and manager, the login presenter takes both its own
     * interactor and GeeTestInteractor; Dagger builds LoginPassInteractor through the provider
     * below.
     */
    @Provides
    @AccountScope
    fun provideLoginPassPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        accountManager: AccountManager,
        appConfig: AppConfig,
        interactor: LoginPassInteractor,
        geeTestInteractor: GeeTestInteractor
    ): ILoginPassPresenter =
        LoginPassPresenter(router, pref, accountManager, appConfig, interactor, geeTestInteractor)

    /**
     * Login interactor needs AccountNetConfig in addition to the auth service and app config,
     * unlike the PIN and second-step interactors.
     */
    @Provides
    @AccountScope
    fun provideLoginPassInteractor(
        authService: IAuthService,
        appConfig: AppConfig,
        accountNetConfig: AccountNetConfig
    ): LoginPassInteractor =
        LoginPassInteractor(authService, appConfig, accountNetConfig)

    /**
     * PIN/fingerprint presenter is bound under the IPincodePresenter interface, so callers never
     * see the PinFingerPresenter type.
     */
    @Provides
    @AccountScope
    fun providePincodePresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: PinFingerInteractor
    ): IPincodePresenter =
        PinFingerPresenter(router, pref, interactor)

    /**
     * RegSuccessPresenter is bound to RegSuccessPresenterImpl and depends only on the router and
     * preferences.
     */
    @Provides
    @AccountScope
    fun provideRegSuccessPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository
    ): RegSuccessPresenter =
        RegSuccessPresenterImpl(router, pref)

    /**
     * Only the auth service and app config are needed here, with no AccountNetConfig.
     */
    @Provides
    @AccountScope
    fun providePinCodeInteractor(authService: IAuthService, appConfig: AppConfig): PinFingerInteractor =
        PinFingerInteractor(authService, appConfig)


    /**
     * Second-step presenter also takes GeeTestInteractor, as the login and reset-code presenters
     * do.
     */
    @Provides
    @AccountScope
    fun provideSecondStepPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: SecondStepInteractor,
        geeTestInteractor: GeeTestInteractor
    ): ISecondStepPresenter =
        SecondStepPresenter(router, pref, interactor, geeTestInteractor)

    @Provides
    @AccountScope
    fun provideSecondStepInteractor(authService: IAuthService, appConfig: AppConfig): SecondStepInteractor =
        SecondStepInteractor(authService, appConfig)

    /**
     * Captcha presenter reuses LoginPassInteractor; under the shared scope this is the same
     * instance the login presenter holds, so any state kept in that interactor is shared by both
     * screens.
     */
    @Provides
    @AccountScope
    fun provideCaptchaPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: LoginPassInteractor
    ): ICaptchaPresenter =
        CaptchaPresenter(router, pref, interactor)

    /**
     * ChPassPresenter and ChPassCodePresenter receive one shared ChPassInteractor instance through
     * scoping.
     */
    @Provides
    @AccountScope
    fun provideChPassPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: ChPassInteractor
    ): IChPassPresenter =
        ChPassPresenter(router, pref, interactor)

    @Provides
    @AccountScope
    fun provideChPassCodePresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: ChPassInteractor
    ): IChPassCodePresenter =
        ChPassCodePresenter(router, pref, interactor)

    @Provides
    @AccountScope
    fun provideChPassInteractor(
        authService: IAuthService,
        appConfig: AppConfig,
        accountNetConfig: AccountNetConfig
    ): ChPassInteractor =
        ChPassInteractor(authService, appConfig, accountNetConfig)

    /**
     * The "FgPass" provider names map to the ResetPass types. This presenter gets no interactor,
     * only the router and preferences.
     */
    @Provides
    @AccountScope
    fun provideFgPassPresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository
    ): IResetPassPresenter =
        ResetPassPresenter(router, pref)

    /**
     * Reset-code presenter pairs ResetPassCodeInteractor with GeeTestInteractor.
     */
    @Provides
    @AccountScope
    fun provideFgPassCodePresenter(
        router: IPersonalAccountRouter,
        pref: PreferenceRepository,
        interactor: ResetPassCodeInteractor,
        geeTestInteractor: GeeTestInteractor
    ): IResetPassCodePresenter =
        ResetPassCodePresenter(router, pref, interactor, geeTestInteractor)

    /**
     * Built from the same three dependencies as the login and ChPass interactors.
     */
    @Provides
    @AccountScope
    fun provideFgPassInteractor(
        authService: IAuthService,
        appConfig: AppConfig,
        accountNetConfig: AccountNetConfig
    ): ResetPassCodeInteractor =
        ResetPassCodeInteractor(authService, appConfig, accountNetConfig)
}
