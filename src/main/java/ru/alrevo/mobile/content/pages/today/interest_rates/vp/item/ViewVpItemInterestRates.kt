package ru.alrevo.mobile.content.pages.today.interest_rates.vp.item

import ru.alrevo.mobile.arch.mvp.view.MvpView

/**
 * One page of the interest-rates pager.
 */
interface ViewVpItemInterestRates : MvpView
