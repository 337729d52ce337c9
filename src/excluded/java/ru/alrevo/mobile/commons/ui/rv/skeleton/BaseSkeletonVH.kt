/*
 * Base holder that turns a skeleton placeholder row into a real row: bindSkeleton hides the
 * skeleton, stops the shimmer, then binds the data through the inherited bind.
 */
package ru.alrevo.mobile.commons.ui.rv.skeleton

import android.view.View
import io.rmiri.skeleton.SkeletonViewGroup
import ru.alrevo.mobile.arch.adapter_views.recycler.vh.RvBaseViewHolder
import ru.alrevo.mobile.commons.extenstions.shimmer

abstract class BaseSkeletonVH<D : Any>(view: View) : RvBaseViewHolder<D>(view) {

    abstract val skeletonViewGroup: SkeletonViewGroup

    internal fun bindSkeleton(data: D) {
        skeletonViewGroup.setShowSkeleton(false)
        skeletonViewGroup.shimmer(false)
        bind(data)
    }
}
