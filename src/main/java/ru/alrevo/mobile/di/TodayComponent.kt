/*
 * Sets the presenter on an interest-rates page fragment when that fragment asks to be injected.
 */
package ru.alrevo.mobile.di

import ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.InterestRatesVpItemFragment
import ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.PresenterVpItemInterestRates

/**
 * Wires the pages of the Today screen; each interest-rates page gets its own presenter.
 */
class TodayComponent {

    fun inject(fragment: InterestRatesVpItemFragment) {
        // Each call builds a new presenter, so a recreated fragment never reuses an old one.
        fragment.percentRatesPresenter = PresenterVpItemInterestRates()
    }
}
