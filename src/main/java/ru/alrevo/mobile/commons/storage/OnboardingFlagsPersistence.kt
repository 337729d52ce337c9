/*
 * Keeps a single boolean in the onboarding_flags preferences file; it is false until
 * OnboardingViewModel.onCompleteClicked sets it.
 */
package ru.alrevo.mobile.commons.storage

import android.content.Context

/**
 * Remembers whether onboarding was shown on this installation.
 */
class OnboardingFlagsPersistence(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var isShownForUser: Boolean
        get() = prefs.getBoolean(KEY_SHOWN_FOR_USER, false)
        set(value) = prefs.edit().putBoolean(KEY_SHOWN_FOR_USER, value).apply()

    companion object {
        const val PREFS_NAME = "onboarding_flags"
        private const val KEY_SHOWN_FOR_USER = "is_shown_for_user"
    }
}
