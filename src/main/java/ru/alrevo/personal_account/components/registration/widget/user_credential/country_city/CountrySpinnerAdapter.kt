/*
 * Adapts a fixed country list to a Spinner, showing each country's text in the platform's spinner
 * layouts; item ids are the positions.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import ru.alrevo.personal_account.components.registration.common.network.dto.Country

/**
 * Country names for the spinner.
 */
class CountrySpinnerAdapter(private val countries: List<Country>) : BaseAdapter() {

    override fun getCount(): Int = countries.size

    override fun getItem(position: Int): Country = countries[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    /**
     * The closed spinner and its drop-down rows both go through here, each with its own platform
     * layout. A recycled view is reused and only its text is replaced.
     */
    private fun bind(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)
        (view as TextView).text = getItem(position).text
        return view
    }
}
