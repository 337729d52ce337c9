/*
 * Holds the content passed to the onboarding page views and derives two read-only values from it.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view

import androidx.annotation.DrawableRes
import ru.alrevo.mobile.content.a_onboarding.Button

/**
 * What one onboarding page shows. A page with buttons is drawn by [OnboardingBottomPageView],
 * the others by [OnboardingRegularPageView].
 */
data class OnboardingPageViewProps(
    @DrawableRes val imageRes: Int,
    val title: String,
    val description: String,
    val shouldShowWatermark: Boolean,
    val buttons: List<Button>
) {
    /**
     * Always returns the same string as description.
     */
    val subtitle: String
        get() = description

    /**
     * True for any page with at least one button and false for an empty list.
     */
    val isBottomTitle: Boolean
        get() = buttons.isNotEmpty()
}
