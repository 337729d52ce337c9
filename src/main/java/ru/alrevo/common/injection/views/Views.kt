/*
 * Switches a View's enabled state together with its look: alpha 0.5 while disabled, 1 otherwise.
 */
package ru.alrevo.common.injection.views

import android.view.View

/**
 * Enables or disables the view and dims it while disabled.
 */
fun View.enable(enable: Boolean) {
    isEnabled = enable
    alpha = if (enable) 1f else 0.5f
}
