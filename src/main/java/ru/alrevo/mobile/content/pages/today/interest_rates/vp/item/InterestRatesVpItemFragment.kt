/*
 * Shows one page of interest rates as a vertical, divider-separated list built from the fragment's
 * arguments. After the view is created, onViewCreated builds the adapter around the injected
 * presenter and then reads the InterestRatesData parcelable stored under "arguments_data" to fill
 * it. The presenter comes from dependency injection in initComponent and reaches the base class
 * through getMvpPresenter. Navigation requests are passed to the fragment's NavController.
 */
package ru.alrevo.mobile.content.pages.today.interest_rates.vp.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import ru.alrevo.mobile.R
import ru.alrevo.mobile.arch.mvp.presenter.MvpPresenter
import ru.alrevo.mobile.arch.mvp.view.BaseMvpFragment
import ru.alrevo.mobile.arch.mvp.view.MvpView
import ru.alrevo.mobile.commons.model.interest_rates.InterestRatesData
import ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.rv.InterestRatesListAdapter
import ru.alrevo.mobile.databinding.IFgInterestRatesVpBinding
import ru.alrevo.mobile.di.ComponentsHolder

class InterestRatesVpItemFragment : BaseMvpFragment<IFgInterestRatesVpBinding>(), ViewVpItemInterestRates {

    /**
     * Set by ComponentsHolder.todayComponent.inject in initComponent; as a lateinit field it must
     * be set before init reads it to build the adapter.
     */
    @Inject
    internal lateinit var percentRatesPresenter: PresenterVpItemInterestRates

    private lateinit var adapter: InterestRatesListAdapter

    override fun getLayoutId(): Int {
        return R.layout.i_fg_interest_rates_vp
    }

    override fun initComponent() {
        ComponentsHolder.todayComponent.inject(this)
    }

    override fun navigateTo(directions: NavDirections) {
        findNavController().navigate(directions)
    }

    override fun getMvpPresenter(): MvpPresenter<in MvpView> {
        // The cast widens the concrete presenter to the generic presenter type the base class asks
        // for.
        return percentRatesPresenter as MvpPresenter<in MvpView>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init has to run before extractArguments, which calls setItems on the lateinit adapter
        // and would throw if it were not yet assigned.
        init()
        extractArguments()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): IFgInterestRatesVpBinding {
        return IFgInterestRatesVpBinding.inflate(inflater, container, false)
    }

    private fun init() {
        binding.rvPercentRates.layoutManager = LinearLayoutManager(context)
        binding.rvPercentRates.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Row clicks go straight to the presenter.
        adapter = InterestRatesListAdapter(percentRatesPresenter)
        binding.rvPercentRates.adapter = adapter
    }

    private fun extractArguments() {
        // If there are no arguments, or no parcelable under that key, nothing is set and the list
        // stays empty.
        arguments?.let { args ->
            args.getParcelable<InterestRatesData>("arguments_data")?.let { data ->
                adapter.setItems(data.data)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
