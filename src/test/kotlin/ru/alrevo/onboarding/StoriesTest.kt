/*
 * Checks StoriesActivity under Robolectric: which story it opens on, how the next and previous tap
 * zones and the story timer move the pager, and what it returns when it finishes. open() passes
 * three stories, ids 11 to 13 with their names, plus the selected id. shownIds() checks that the
 * activity finished with RESULT_OK and reads the ids shown.
 */
package ru.alrevo.onboarding

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.alrevo.mobile.R
import ru.alrevo.mobile.content.StoryPageFragment
import ru.alrevo.mobile.content.a_stories.StoriesActivity

@RunWith(RobolectricTestRunner::class)
class StoriesTest {

    private fun open(selected: Int): StoriesActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), StoriesActivity::class.java)
            .putIntegerArrayListExtra("visible_story_ids", arrayListOf(11, 12, 13))
            .putStringArrayListExtra("visible_story_names", arrayListOf("deposit", "signals", "academy"))
            .putExtra("selected_story_id", selected)
            .putExtra("user_state", "lead")
        return Robolectric.buildActivity(StoriesActivity::class.java, intent).setup().visible().get().also { idle() }
    }

    private val StoriesActivity.pager get() = findViewById<ViewPager2>(R.id.pager)

    private fun StoriesActivity.page(position: Int) = pager.pageView(position)

    private fun StoriesActivity.shownIds(): IntArray {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // The !! fails the test when the result has no shown_stories_ids extra.
        return shadowOf(this).resultIntent.getIntArrayExtra("shown_stories_ids")!!
    }

    @Test
    fun showsTheSelectedStoryPagesForwardAndEndsWithTheAction() {
        val activity = open(selected = 12)
        // Selected id 12 is second in the list, so the pager opens on index 1.
        assertEquals(1, activity.pager.currentItem)
        assertEquals("signals", activity.page(1).findViewById<TextView>(R.id.story_title).text.toString())

        activity.page(1).findViewById<android.view.View>(R.id.story_next_zone).performClick()
        idle()
        assertEquals(2, activity.pager.currentItem)
        assertEquals("academy", activity.page(2).findViewById<TextView>(R.id.story_title).text.toString())

        // The action button on the last story finishes with ids 12 and 13 in the order shown, and
        // names the story it came from, 13, as story_id.
        activity.page(2).findViewById<android.view.View>(R.id.story_action_button).performClick()
        assertArrayEquals(intArrayOf(12, 13), activity.shownIds())
        assertEquals(13, shadowOf(activity).resultIntent.getIntExtra("story_id", -1))
    }

    @Test
    fun previousFromTheFirstStoryFinishesWithoutAnAction() {
        val activity = open(selected = 11)
        assertEquals(0, activity.pager.currentItem)
        // Previous on index 0 has nowhere to go, so the activity finishes with only 11 shown and
        // no story_id.
        activity.page(0).findViewById<android.view.View>(R.id.story_previous_zone).performClick()
        idle()
        assertArrayEquals(intArrayOf(11), activity.shownIds())
        assertFalse(shadowOf(activity).resultIntent.hasExtra("story_id"))
    }

    @Test
    fun nextFromTheLastStoryAndARunOutStoryFinish() {
        val last = open(selected = 13)
        // Previous from index 2 moves back to index 1, which is story 12.
        last.page(2).findViewById<android.view.View>(R.id.story_previous_zone).performClick()
        idle()
        assertEquals(1, last.pager.currentItem)
        // Left alone, the story runs out and the pager moves on to the last story.
        idle(Duration.ofMillis(StoryPageFragment.STORY_DURATION_MS + 100))
        assertEquals(2, last.pager.currentItem)
        last.page(2).findViewById<android.view.View>(R.id.story_next_zone).performClick()
        idle()
        // Story 13 was shown twice, on opening and after the timer, yet it appears once. The ids
        // keep the order in which stories were first shown: 13, then 12.
        assertArrayEquals(intArrayOf(13, 12), last.shownIds())
    }
}
