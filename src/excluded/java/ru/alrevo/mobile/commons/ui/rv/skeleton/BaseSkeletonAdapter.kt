/*
 * Drives a RecyclerView that shows placeholder skeleton rows until real data arrives, then shows
 * the data rows. The constructor gives the library base class the context and an attach callback,
 * and sets how many skeleton rows appear. While the skeleton flag is on, the item count and
 * binding use skvItemCount and only start the placeholder animation. Otherwise they use the base
 * list and BaseSkeletonVH.bindSkeleton, and setItems is the point where the adapter switches over.
 */
package ru.alrevo.mobile.commons.ui.rv.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.rmiri.skeleton.master.AdapterSkeleton
import io.rmiri.skeleton.master.IsCanSetAdapterListener
import ru.alrevo.common.LayoutHolder

abstract class BaseSkeletonAdapter<D : Any, VH : BaseSkeletonVH<D>>(
    recyclerView: RecyclerView,
    skvItemCount: Int = 1
) : AdapterSkeleton<D, VH>(), LayoutHolder {

    private var skvItemCount = skvItemCount

    init {
        context = recyclerView.context
        // The adapter is attached to the RecyclerView only when the library calls this listener,
        // not directly in the constructor.
        isCanSetAdapterListener = IsCanSetAdapterListener {
            recyclerView.adapter = this
        }
        measureHeightRecyclerViewAndItem(recyclerView, layoutId)
        skeletonConfig.numberItemShow = this.skvItemCount
    }

    abstract fun getViewHolder(itemView: View, viewType: Int): VH

    fun setSkvItemCount(count: Int) {
        skvItemCount = count
        skeletonConfig.numberItemShow = skvItemCount
    }

    override fun getItemCount(): Int {
        // For example, with skvItemCount 3 and the skeleton on, three placeholder rows show no
        // matter what the data list holds.
        return if (skeletonConfig.isSkeletonIsOn) skvItemCount else super.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
            .let { view -> getViewHolder(view, viewType) }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (skeletonConfig.isSkeletonIsOn) {
            holder.skeletonViewGroup.setAutoPlay(true)
        } else {
            holder.bindSkeleton(items[position])
        }
    }

    fun setItems(dataList: List<D>) {
        // The data is copied into a new ArrayList before it is handed to the base class, which
        // also ends the skeleton state.
        addMoreDataAndSkeletonFinish(ArrayList(dataList))
        notifyDataSetChanged()
    }
}
