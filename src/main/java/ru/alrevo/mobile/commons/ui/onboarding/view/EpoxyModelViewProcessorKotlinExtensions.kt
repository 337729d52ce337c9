/*
 * Epoxy builder-style entry points: each function creates a generated model, applies the caller's
 * initializer to it and adds it to the collector, as used inside buildModels.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view

import com.airbnb.epoxy.ModelCollector

/**
 * [View] [OnboardingBottomPageView]
 */
fun ModelCollector.onboardingBottomPageView(modelInitializer: OnboardingBottomPageViewModelBuilder.() -> Unit) {
    add(OnboardingBottomPageViewModel_().apply(modelInitializer))
}

/**
 * [View] [OnboardingRegularPageView]
 */
fun ModelCollector.onboardingRegularPageView(modelInitializer: OnboardingRegularPageViewModelBuilder.() -> Unit) {
    add(OnboardingRegularPageViewModel_().apply(modelInitializer))
}
