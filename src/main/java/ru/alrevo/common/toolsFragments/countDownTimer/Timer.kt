/*
 * Starts an Android CountDownTimer for leftSeconds and records its end time and text in the
 * companion, which every instance shares. running rebuilds a Timer from that record, so a screen
 * created mid-countdown can carry on with what is left.
 */
package ru.alrevo.common.toolsFragments.countDownTimer

import android.os.CountDownTimer
import android.os.SystemClock

/**
 * A countdown before the next code may be requested: leftSeconds from now, shown with text.
 * isActive tells whether a started countdown is still running.
 */
class Timer(val leftSeconds: Long = 0, val text: String = "") {

    /**
     * Starts counting down; tick gets the seconds left, once a second, finish the end.
     */
    fun start(tick: (Long) -> Unit, finish: () -> Unit): CountDownTimer {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // recorded end stays valid.
        activeUntil = SystemClock.elapsedRealtime() + leftSeconds * 1000
        activeText = text
        return object : CountDownTimer(leftSeconds * 1000, 1000) {
            /**
             * Rounds up: 4001 ms left shows 5 and 1 ms shows 1, so 0 is never shown before
             * onFinish.
             */
            override fun onTick(millisUntilFinished: Long) = tick((millisUntilFinished + 999) / 1000)
            override fun onFinish() = finish()
        }.start()
    }

    companion object {
        private var activeUntil = 0L
        private var activeText = ""

        fun isActive(): Boolean = SystemClock.elapsedRealtime() < activeUntil

        /**
         * What is left of the running countdown, with its text; null when none runs.
         */
        fun running(): Timer? {
            val leftMillis = activeUntil - SystemClock.elapsedRealtime()
            // Uses the same rounding: 2500 ms left gives Timer(3, text).
            return if (leftMillis > 0) Timer((leftMillis + 999) / 1000, activeText) else null
        }
    }
}
