/*
 * What the login screen calls: one method after each text change of a field, and one per button,
 * all wired in LoginPassController.onViewBound.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import ru.alrevo.common.mvpir.LifeCyclePresenter

interface ILoginPassPresenter : LifeCyclePresenter<ILoginPassView> {
    fun onLoginTextChanged(text: String)
    fun onPasswordTextChanged(text: String)
    fun login()
    fun registration()
    fun forgotPassword()
}
