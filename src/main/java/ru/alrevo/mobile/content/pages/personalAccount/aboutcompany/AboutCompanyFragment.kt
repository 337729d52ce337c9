/*
 * Shows the about-company screen inside the app's MVP base fragment. It inflates its view binding,
 * creates its presenter in initComponent and hands it to the base class through getMvpPresenter.
 * It wires the toolbar back arrow to pop the navigation stack and sends the NavDirections it
 * receives to the NavController.
 */
package ru.alrevo.mobile.content.pages.personalAccount.aboutcompany

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ru.alrevo.mobile.R
import ru.alrevo.mobile.arch.mvp.presenter.MvpPresenter
import ru.alrevo.mobile.arch.mvp.view.BaseMvpFragment
import ru.alrevo.mobile.arch.mvp.view.MvpView
import ru.alrevo.mobile.databinding.FgAboutCompanyBinding

class AboutCompanyFragment : BaseMvpFragment<FgAboutCompanyBinding>(), IAboutCompanyView {

    override fun getLayoutId(): Int =
        R.layout.fg_about_company

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FgAboutCompanyBinding {
        return FgAboutCompanyBinding.inflate(inflater, container, false)
    }

    /**
     * Set only in initComponent; reading it earlier, for example through getMvpPresenter, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aboutCompanyPresenter: AboutCompanyPresenterImpl

    override fun initComponent() {
        aboutCompanyPresenter = AboutCompanyPresenterImpl(requireContext())
    }

    /**
     * The cast lets the base class treat the presenter as a presenter for any MvpView; it is not
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getMvpPresenter(): MvpPresenter<in MvpView> {
        return aboutCompanyPresenter as MvpPresenter<in MvpView>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only after the base onViewCreated has run.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun setAlrevoYears(years: Int) {
    }

    override fun openPlayMarket(appId: String) {
    }

    /**
     * Uses the NavController that hosts this fragment.
     */
    override fun navigateTo(directions: NavDirections) {
        findNavController().navigate(directions)
    }

    override fun setImages(imageIds: List<Int>) {
    }
}
