/*
 * Shows a swipeable pager of stories built from the id and name lists in the launch intent, while
 * the view model maps story ids to pager positions. Page changes are reported to the view model.
 * Its Rx requests (switch on next, previous, next) either move the pager or close the activity
 * when they run past either end. Every closing path returns RESULT_OK with the ids of the stories
 * shown, and complete() also adds the chosen story id and sends an analytics event when an action
 * is handled. Slidr adds swipe-to-dismiss from the top on every page, plus a horizontal one.
 */
package ru.alrevo.mobile.content.a_stories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.model.SlidrPosition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.safeDispose
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.mobile.content.StoriesPagerAdapter
import ru.alrevo.mobile.databinding.StoriesActivityBinding
import ru.alrevo.mobile.commons.ui.stories.StoriesPagerViewModel

class StoriesActivity : FragmentActivity(), StoriesFlowInteractor {

    private lateinit var binding: StoriesActivityBinding

    private val viewModel: StoriesPagerViewModel by viewModels()

    private var switchOnNextRequestSubscription: Disposable? = null
    private var toPreviousRequestSubscription: Disposable? = null
    private var toNextRequestSubscription: Disposable? = null

    private var verticalSlidr: SlidrInterface? = null
    private var horizontalSlidr: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate and ends at onActivityCreateEnd, so it covers the
        // whole creation, including inflation and pager setup.
        TraceManager.startActivityTrace(this.javaClass.name)

        super.onCreate(savedInstanceState)

        binding = StoriesActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Missing extras fall back to empty lists and an empty state, so the adapter and the
        // position lookups receive non-null values.
        viewModel.storyIds = intent.getIntegerArrayListExtra("visible_story_ids") ?: arrayListOf()
        viewModel.storyNames = intent.getStringArrayListExtra("visible_story_names") ?: arrayListOf()
        viewModel.userState = intent.getStringExtra("user_state") ?: ""

        configureSlidr()

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.onStorySwitched(position)

                // Horizontal swipe-to-close is unlocked only on the first and last story, so inner
                // pages use horizontal swipes for paging; with a single story, position 0
                // satisfies both checks.
                if (position == 0 || position == viewModel.storyIds.lastIndex) {
                    horizontalSlidr?.unlock()
                } else {
                    horizontalSlidr?.lock()
                }
            }
        })

        binding.pager.adapter = StoriesPagerAdapter(
            fragmentActivity = this,
            storyIds = viewModel.storyIds,
            routeNames = viewModel.storyNames
        )
        val selectedStoryId = intent.getIntExtra("selected_story_id", 0)
        val selectedStoryPosition = viewModel.getStoryPositionInPager(selectedStoryId)
        binding.pager.setCurrentItem(selectedStoryPosition)

        bindObservers()

        AppInstrumentation.onActivityCreateEnd()
    }

    private fun configureSlidr() {
        val cfg = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .build()
        verticalSlidr = Slidr.attach(this, cfg)

        val cfgHorizontal = SlidrConfig.Builder()
            .position(SlidrPosition.HORIZONTAL)
            .build()
        horizontalSlidr = Slidr.attach(this, cfgHorizontal)
    }

    override fun complete(
        storyId: Int,
        storyName: String,
        shownStoriesIds: List<Int>,
        handleAction: Boolean
    ) {
        val intent = Intent()

        // Only a handled action adds story_id to the result, while shown_stories_ids is added in
        // both cases.
        if (handleAction) {
            intent.putExtra("story_id", storyId)

            if (!isFXTM("fxtm")) {
                ATrack.track(
                    TrackerEvent(
                        screenName = "Stories",
                        eventName = "app_stories_target_action_clicked",
                        priority = EPriority.MEDIUM
                    ).withValues(
                        mapOf(
                            "user_state" to viewModel.userState,
                            "target_action" to storyName
                        )
                    )
                )
            }
        }

        intent.putExtra("shown_stories_ids", shownStoriesIds.toIntArray())

        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    /**
     * Each subscription is disposed before it is reassigned, so a repeat call leaves no earlier
     * observer running; observeOn delivers on the main thread because the pager may only be
     * changed there.
     */
    private fun bindObservers() {
        switchOnNextRequestSubscription.safeDispose()
        // A position equal to or beyond the story count means the last story has ended, e.g. 3
        // with three stories, so the activity closes.
        switchOnNextRequestSubscription =
            viewModel.switchOnNextRequest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { storyPosition ->
                    if (storyPosition < viewModel.storyIds.size) {
                        binding.pager.setCurrentItem(storyPosition)
                    } else {
                        setResultAndFinish()
                    }
                }

        toPreviousRequestSubscription.safeDispose()
        toPreviousRequestSubscription =
            viewModel.toPreviousRequest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { storyId ->
                    val position = viewModel.getStoryPositionInPager(storyId)
                    // Going back from the first story closes the activity; otherwise the pager
                    // moves one page back and the view model is told the new position.
                    if (position == 0) {
                        setResultAndFinish()
                    } else {
                        binding.pager.setCurrentItem(position - 1)
                        viewModel.onStorySwitched(position - 1)
                    }
                }

        toNextRequestSubscription.safeDispose()
        toNextRequestSubscription =
            viewModel.toNextRequest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { storyId ->
                    val position = viewModel.getStoryPositionInPager(storyId)
                    // With 4 stories, position 3 is the last, so a next request there closes the
                    // activity instead of moving to position 4.
                    if (position == viewModel.storyIds.size - 1) {
                        setResultAndFinish()
                    } else {
                        binding.pager.setCurrentItem(position + 1)
                        viewModel.onStorySwitched(position + 1)
                    }
                }
    }

    /**
     * The result holds the view model's record of shown stories but, unlike complete(), never a
     * story_id.
     */
    private fun setResultAndFinish() {
        val intent = Intent()
        intent.putExtra("shown_stories_ids", viewModel.getShownStoriesIds().toIntArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the three view-model subscriptions, so they stop calling into the
        // destroyed activity.
        switchOnNextRequestSubscription.safeDispose()
        toPreviousRequestSubscription.safeDispose()
        toNextRequestSubscription.safeDispose()
    }

    /**
     * Each lifecycle override brackets its super call with begin and end instrumentation calls, so
     * the work of the base class is measured.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.javaClass.name)

        super.onRestart()

        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(this.javaClass.name)

        super.onResume()

        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(this.javaClass.name)

        super.onStart()

        AppInstrumentation.onActivityStartEnd()
    }

}
