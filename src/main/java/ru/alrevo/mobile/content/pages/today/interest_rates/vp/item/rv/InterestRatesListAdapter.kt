/*
 * Shows interest rates as rows of instrument and rate text, and forwards row clicks by position to
 * a listener such as the page presenter.
 */
package ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.model.interest_rates.InterestRate

/**
 * Interest-rate rows; a click on a row reports its position to [listener].
 */
class InterestRatesListAdapter(
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<InterestRatesListAdapter.ViewHolder>() {

    private val items = mutableListOf<InterestRate>()

    /**
     * Copies the given list, so later changes to it don't affect the rows. No change is signalled
     * here, so the caller must notify the adapter.
     */
    fun setItems(items: List<InterestRate>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row is not attached to parent here; RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_interest_rate, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.instrument.text = item.instrument
        holder.rate.text = item.rate
        holder.itemView.setOnClickListener {
            // Read at click time rather than captured from position, since rows can move after
            // binding. NO_POSITION during removal or a pending layout drops the click.
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) listener.onItemClick(clicked)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val instrument: TextView = view.findViewById(R.id.tv_interest_rate_instrument)
        val rate: TextView = view.findViewById(R.id.tv_interest_rate_value)
    }
}
