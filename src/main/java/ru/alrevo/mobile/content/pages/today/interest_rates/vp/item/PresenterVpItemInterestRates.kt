/*
 * Tracks clicks on interest-rate rows as analytics events; the attached view is stored, but clicks
 * don't touch it.
 */
package ru.alrevo.mobile.content.pages.today.interest_rates.vp.item

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.mobile.arch.mvp.presenter.MvpPresenter

/**
 * The presenter of one interest-rates page; the page's rows report their clicks to it.
 */
class PresenterVpItemInterestRates : MvpPresenter<ViewVpItemInterestRates>, OnItemClickListener {

    private var view: ViewVpItemInterestRates? = null

    override fun attachView(view: ViewVpItemInterestRates) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * position is the row's adapter position as sent by InterestRatesListAdapter, recorded under
     * the key "position" at medium priority.
     */
    override fun onItemClick(position: Int) {
        ATrack.track(
            TrackerEvent(
                screenName = "Today",
                eventName = "interest_rate_clicked",
                priority = EPriority.MEDIUM
            ).withValues("position", position)
        )
    }
}
