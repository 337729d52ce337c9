/*
 * Creates one story page per story id for a ViewPager2.
 */
package ru.alrevo.mobile.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One [StoryPageFragment] per story id, named by the route name at the same position.
 */
class StoriesPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val storyIds: List<Int>,
    private val routeNames: List<String>
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * The page count follows storyIds alone.
     */
    override fun getItemCount(): Int = storyIds.size

    override fun createFragment(position: Int): Fragment =
        StoryPageFragment.newInstance(storyIds[position], routeNames.getOrNull(position).orEmpty())
}
