/*
 * Lets the code screen ask for a code and register with the code the user typed; the view is
 * attached through LifeCyclePresenter.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge

interface IRegistrationCodePresenter : LifeCyclePresenter<RegistrationCodeView> {
    /**
     * Requests a code, with the captcha answer when the server asked for one.
     */
    fun receiveCode(oldCaptcha: String? = null, newCaptcha: GeeTestChallenge? = null)

    fun register(code: String)
}
