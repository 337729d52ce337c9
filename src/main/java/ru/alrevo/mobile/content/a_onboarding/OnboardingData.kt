/*
 * Data classes for the onboarding config and its page buttons; Button adds two alias properties.
 */
package ru.alrevo.mobile.content.a_onboarding

/**
 * The remote onboarding config: one set of pages per locale; [configName] names the variation.
 */
data class OnboardingData(
    val configName: String?,
    val configs: List<OnboardingLocaleConfig>?
)

/**
 * The pages for one locale, in list order.
 */
data class OnboardingLocaleConfig(
    val locale: String,
    val pages: List<OnboardingPage>
)

/**
 * Button order follows the list.
 */
data class OnboardingPage(
    val title: String,
    val description: String,
    val buttons: List<Button>
)

/**
 * An onboarding page button: [action] tells the page what to open, [urlMetric] is the tracked event
 * and [valueMetric] the label shown with the button.
 */
data class Button(
    val title: String,
    val action: String,
    val urlMetric: String,
    val valueMetric: String
) {
    /**
     * event always returns urlMetric, and description below always returns valueMetric.
     */
    val event: String
        get() = urlMetric

    val description: String
        get() = valueMetric
}
