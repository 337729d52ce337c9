/*
 * Lets the user pick a country from a spinner filled from the registration form's geo response,
 * and persists the choice in preferences under countryPrefKey. setParams must run before
 * initWidget, since it loads the country list and, when the geo IP lookup succeeded, the detected
 * country. initWidget builds the spinner once and preselects the saved country if it is in the
 * list, otherwise the geo-detected one, which is then saved. Each later selection updates
 * countryModel and saves it. destroyWidget clears the guard so the next initWidget rebuilds, and
 * getData sends the two-letter code as "country".
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import javax.inject.Inject
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.databinding.SdkVRegCountryCityBinding
import ru.alrevo.personal_account.components.registration.common.ReceiveParams
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.FormGeoResponse
import ru.alrevo.personal_account.components.registration.common.network.dto.Country
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

class CountryCityWidget(
    parent: ViewGroup
) :
    AbstractCredentialWidget(parent), ReceiveParams {

    private var isInitialized: Boolean = false
    private val binding: SdkVRegCountryCityBinding = SdkVRegCountryCityBinding.bind(parent)
    private val countryList: ArrayList<Country> = ArrayList()
    var countryModel: CountryModel = CountryModel()
    private var countryResponse: Country = Country()

    @Inject
    lateinit var interactor: RegistrationInteractor

    override fun initComponent() {
        ComponentHolder.accountComponent.inject(this)
    }

    override fun setParams(params: Map<String, Any>) {
        // Params without this key leave both the list and the detected country unchanged, and a
        // value of another type is skipped by the safe cast.
        if (!params.containsKey("form_geo_response")) return
        val response = params["form_geo_response"] as? FormGeoResponse
        response?.let {
            // Each load replaces the list, so a form loaded again lists each country once.
            countryList.clear()
            it.formResponse.countries?.forEach { country -> countryList.add(country) }
            val body = it.geoIPResponse
            // A failed geo lookup keeps the previous countryResponse, which starts as an empty
            // Country.
            if (body.success) {
                val data = body.data
                data?.country?.let { responseCountry ->
                    countryResponse = responseCountry
                }
            }
        }
    }

    override fun initWidget() {
        // The guard stops repeated initWidget calls from rebuilding the adapter and re-saving the
        // fallback country.
        if (isInitialized) return
        isInitialized = true
        CountryExMode().init()
    }

    override fun restore() {
        // Reloads countryModel from preferences, defaulting to an empty CountryModel, without
        // changing the spinner selection.
        countryModel = prefRepository.restore(
            countryPrefKey,
            CountryModel::class.java,
            CountryModel()
        )!!
    }

    override fun getData(): Map<String, Any> {
        // Only the two-letter code is sent; the name and phone code in countryModel are used
        // locally.
        this.widgetValues["country"] = this.countryModel.code2l
        return this.widgetValues
    }

    override fun destroyWidget() {
        // The flag is reset before the parent teardown, so a later initWidget builds the spinner
        // again.
        isInitialized = false
        super.destroyWidget()
    }

    override val textFieldPreferenceKey: String
        get() = ""

    private inner class CountryExMode {

        fun init() {
            val countryAdapter = CountrySpinnerAdapter(countryList)
            binding.spCountry.adapter = countryAdapter
            // With no countries, nothing is selected and no listener is attached, so countryModel
            // keeps whatever value it had.
            if (countryAdapter.isEmpty) return
            // -1 means no saved country or not found; a saved country at index 0 is kept.
            val initialPosition = run {
                val countryPrefModel = prefRepository.restore(countryPrefKey,
                    CountryModel::class.java, CountryModel())
                countryModel = countryPrefModel ?: CountryModel()
                if (!countryModel.isEmpty()) {
                    val (isFound, countryPosition) = findCountryPosition(countryModel.code2l,
                        countryList)
                    if (isFound) countryPosition else -1
                } else -1
            }
            // No saved country: fall back to the one detected by geo IP
            val selectionPos = if (initialPosition != -1) {
                initialPosition
            } else {
                // Example: if the saved code is missing from the list, initialPosition is -1 and
                // the geo country's position is used. Its name, code and phone code are copied
                // into countryModel and saved at once, so preferences hold a country before the
                // user touches the spinner.
                val (_, position) = findCountryPosition(countryResponse.code2l, countryList)
                val country = countryList[position]
                countryModel = countryModel.copy(country.text, country.code2l, country.phoneCode)
                saveModel(countryModel, countryPrefKey)
                position
            }
            binding.spCountry.setSelection(selectionPos, true)
            // The preselected country counts as a successful validation, so the event is tracked
            // once on setup and again on each selection.
            trackSuccessfulValidationEvent("city")
            // Each selection the listener receives copies the item's name, code and phone code
            // into countryModel and saves it, so preferences follow the latest pick.
            binding.spCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    checkFirstWidgetInteraction("city")
                    trackSuccessfulValidationEvent("city")
                    val item = countryAdapter.getItem(position)
                    countryModel = countryModel.copy(item.text, item.code2l, item.phoneCode)
                    saveModel(countryModel, countryPrefKey)
                }

                // When nothing is selected, countryModel and the saved preference stay as they
                // were.
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }
}
