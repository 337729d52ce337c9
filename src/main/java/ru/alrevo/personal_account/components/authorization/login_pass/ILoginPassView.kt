/*
 * What the login presenter can change on its screen; LoginPassController implements it.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import ru.alrevo.common.mvpir.IAuthView

interface ILoginPassView : IAuthView {
    fun setLoginText(text: String)
    fun setPasswordText(text: String)
    fun enableLoginButton(enable: Boolean)
    fun setForgotPasswordVisibility(visible: Boolean)
    fun showDialogWithWebLink(text: String, url: String)
}
