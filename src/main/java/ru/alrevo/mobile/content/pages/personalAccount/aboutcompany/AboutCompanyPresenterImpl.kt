/*
 * Fills the about-company page when a view attaches: the years since the founding year held in a
 * resource, and four fixed images. Nothing is pushed to the view after attach.
 */
package ru.alrevo.mobile.content.pages.personalAccount.aboutcompany

import android.content.Context
import java.util.Calendar
import ru.alrevo.mobile.R
import ru.alrevo.mobile.arch.mvp.presenter.MvpPresenter

/**
 * Gives the about-company page the company's age and the page images once the page is attached.
 */
class AboutCompanyPresenterImpl(private val context: Context) : MvpPresenter<IAboutCompanyView> {

    private var view: IAboutCompanyView? = null

    override fun attachView(view: IAboutCompanyView) {
        this.view = view
        // Counts whole calendar years from the device clock, so the value changes when the
        // calendar year turns, not on an anniversary.
        val establishedYear = context.resources.getInteger(R.integer.about_company_established_year)
        view.setAlrevoYears(Calendar.getInstance().get(Calendar.YEAR) - establishedYear)
        view.setImages(
            listOf(
                R.drawable.img_about_company,
                R.drawable.img_about_company_persons,
                R.drawable.img_about_company_money_saver,
                R.drawable.img_about_company_peace
            )
        )
    }

    override fun detachView() {
        view = null
    }
}
