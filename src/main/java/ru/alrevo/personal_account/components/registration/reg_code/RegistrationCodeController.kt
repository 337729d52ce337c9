/*
 * Binds the code screen and passes the user's actions to the presenter: typing enables register,
 * register sends the trimmed code, and resend asks for a new code. The presenter answers through
 * the RegistrationCodeView methods, which clear or fill the field, start the countdown, or offer
 * login and password restore to a known client. countDown is the one state shared between
 * showTimer and onDestroyView, so at most one countdown writes to tvTimer and none outlives the
 * view. initComponent must set the lateinit presenter before initPresenter or any click reads it.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import android.app.AlertDialog
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.toolsFragments.countDownTimer.Timer
import ru.alrevo.personal_account.common.BackNavigable
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView

/**
 * The code step of registration: the code sent by SMS, the resend countdown and register.
 */
class RegistrationCodeController : BaseAccountConductorView(), RegistrationCodeView, BackNavigable {

    private lateinit var presenter: IRegistrationCodePresenter
    private lateinit var etCode: EditText
    private lateinit var tvTimer: TextView
    private lateinit var btnRegister: Button
    private lateinit var btnResend: Button
    private var countDown: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.v_reg_code

    override fun initComponent() {
        presenter = ComponentHolder.accountComponent.registrationCodePresenter()
    }

    override fun onViewBound(view: ViewGroup) {
        setTitle(R.string.auth_module_registration_code)
        etCode = view.findViewById(R.id.etCode)
        tvTimer = view.findViewById(R.id.tvTimer)
        btnRegister = view.findViewById(R.id.btnRegister)
        btnResend = view.findViewById(R.id.btnResend)
        // The watcher below only runs on a change, so the field's state at binding needs this
        // explicit starting value.
        btnRegister.enable(false)
        etCode.doAfterTextChanged { btnRegister.enable(!it.isNullOrBlank()) }
        // Surrounding spaces are dropped, so " 12 34 " is sent as "12 34". A field of only spaces
        // never gets here, because the button stays disabled.
        btnRegister.setOnClickListener { presenter.register(etCode.text.toString().trim()) }
        // Resend passes no captcha; both captcha arguments default to null.
        btnResend.setOnClickListener { presenter.receiveCode() }
        // Within a running countdown no code is requested: what is left of it shows, then resend.
        Timer.running()?.let { showTimer(it) }
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        presenter.attachView(this, getParams())
        return presenter
    }

    override fun showTimer(timer: Timer) {
        // Cancels a running countdown first, so a second showTimer does not leave two of them
        // ticking into tvTimer.
        countDown?.cancel()
        btnResend.isVisible = false
        tvTimer.isVisible = true
        // The tick splits seconds into minutes and seconds for the string, so 125 shows as 2 and
        // 5. finish swaps the timer text back for the resend button.
        countDown = timer.start(
            tick = { seconds ->
                tvTimer.text = resources!!.getString(R.string.auth_module_code_timer, timer.text, seconds / 60, seconds % 60)
            },
            finish = {
                tvTimer.isVisible = false
                btnResend.isVisible = true
            }
        )
    }

    /**
     * Emptying the field also disables register through the text watcher.
     */
    override fun codeViewClear() {
        etCode.setText("")
    }

    /**
     * Only fills the field. The watcher enables register, but registering still waits for a click.
     */
    override fun autoFillVerificationCode(code: String) {
        etCode.setText(code)
    }

    override fun showAlreadyClientDialog(message: String, onLogin: () -> Unit, onRestorePassword: () -> Unit) {
        // Without an activity no dialog is shown and neither callback runs.
        AlertDialog.Builder(activity ?: return)
            .setMessage(message)
            .setPositiveButton(R.string.auth_module_login) { _, _ -> onLogin() }
            .setNegativeButton(R.string.auth_module_restore_password) { _, _ -> onRestorePassword() }
            .show()
    }

    override fun onDestroyView(view: View) {
        // Ticks write to tvTimer through resources, so the countdown is stopped before the view
        // goes away.
        countDown?.cancel()
        countDown = null
        super.onDestroyView(view)
    }
}
