/*
 * The calls the code presenter makes on its screen; showAlreadyClientDialog hands over what the
 * dialog's login and restore-password buttons run.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.toolsFragments.countDownTimer.Timer

interface RegistrationCodeView : IAuthView {
    fun showTimer(timer: Timer)
    fun codeViewClear()
    fun autoFillVerificationCode(code: String)
    fun showAlreadyClientDialog(message: String, onLogin: () -> Unit, onRestorePassword: () -> Unit)
}
