/*
 * Receives the company's age in years, the page images in order, and requests to open an app by
 * appId.
 */
package ru.alrevo.mobile.content.pages.personalAccount.aboutcompany

import ru.alrevo.mobile.arch.mvp.view.MvpView

interface IAboutCompanyView : MvpView {
    fun setAlrevoYears(years: Int)

    fun openPlayMarket(appId: String)

    fun setImages(imageIds: List<Int>)
}
