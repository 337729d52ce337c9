/*
 * The contract through which onboarding screens hand control back to their host.
 */
package ru.alrevo.mobile.content.a_onboarding

import ru.alrevo.mobile.tradingplatform.ui.DestinationPage
import ru.alrevo.mobile.tradingplatform.ui.NavigationPage

/**
 * Implemented by the activity hosting onboarding: leaves it for [requestedPage], or opens the
 * account flow of [destinationPage] when one is given.
 */
interface OnboardingFlowInteractor {
    /**
     * destinationPage defaults to null, so callers may pass only requestedPage.
     */
    fun complete(requestedPage: NavigationPage, destinationPage: DestinationPage? = null)
}
