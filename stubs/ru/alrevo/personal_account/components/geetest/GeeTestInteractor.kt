// Stands in for the GeeTest captcha SDK wrapper (a third-party captcha no registry here serves):
// the new captcha is reported unavailable, so callers use the old captcha screen.
package ru.alrevo.personal_account.components.geetest

import android.content.Context
import ru.alrevo.personal_account.components.geetest.models.GeeTestChallenge

class GeeTestInteractor {

    interface GeeTestCaptchaResultListener {
        fun onGeeTestCaptchaCompleted(captchaChallenge: GeeTestChallenge)
        fun onGeeTestCaptchaFailure(error: String?)
    }

    private var listener: GeeTestCaptchaResultListener? = null

    fun isNewCaptchaAvailable(): Boolean = false

    /**
     * Nothing to prepare without the captcha SDK; the context is not kept.
     */
    fun initCaptcha(context: Context) {
        listener = null
    }

    fun setGeeTestCaptchaResultListener(listener: GeeTestCaptchaResultListener) {
        this.listener = listener
    }

    /**
     * Without the captcha SDK the flow fails at once.
     */
    fun startCaptchaFlow() {
        listener?.onGeeTestCaptchaFailure(UNAVAILABLE)
    }

    fun detachView() {
        listener = null
    }

    companion object {
        private const val UNAVAILABLE = "The captcha is not available."
    }
}
