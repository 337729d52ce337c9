/*
 * Shared Robolectric helpers for the onboarding tests. They reset a static view-model factory,
 * collect tracked analytics events, run the main looper, and find views inside a ViewPager2 page
 * or a view tree.
 */
package ru.alrevo.onboarding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent

/**
 * AndroidViewModelFactory keeps its first Application in a static field, which outlives the
 * application of one test; tests that create AndroidViewModels drop it first.
 */
internal fun forgetEarlierApplication() {
    // Reflection clears the private static field so that the next factory lookup no longer returns
    // the factory kept from before.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }
        .set(null, null)
}

/** Every event tracked from now on. */
internal fun trackedEvents(): MutableList<TrackerEvent> =
    mutableListOf<TrackerEvent>().also { events -> ATrack.addTrackHandler("onboarding-test") { events += it } }

/**
 * Advances the main looper's clock by duration and runs the tasks that fall due. ZERO runs only
 * what is due now.
 */
internal fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** The view of the pager's page at [position] once laid out. */
internal fun ViewPager2.pageView(position: Int): View {
    idle()
    val rv = getChildAt(0) as RecyclerView
    // Measuring and laying out the pager's inner RecyclerView at a fixed 1080 by 1920 makes it
    // bind the current page. findViewHolderForAdapterPosition returns null for a page that is not
    // laid out, and the !! then fails.
    rv.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
    )
    rv.layout(0, 0, 1080, 1920)
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

internal inline fun <reified T : View> View.descendants(): List<T> = allViews().filterIsInstance<T>()

/**
 * Pre-order: the view itself comes first, then each child's subtree in child order.
 */
internal fun View.allViews(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()
