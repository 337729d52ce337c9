/*
 * Shows one story page whose taps and timeout go to the shared StoriesPagerViewModel. The id and
 * name come only from the arguments set by newInstance. A timer started in onResume and removed in
 * onPause reports the story as finished.
 */
package ru.alrevo.mobile.content

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.ui.stories.StoriesPagerViewModel
import ru.alrevo.mobile.content.a_stories.StoriesFlowInteractor

/**
 * One story: a tap on the left half asks for the previous story, on the right half for the next
 * one; the action button ends the stories with this story's action. Left alone while shown, the
 * story runs out after [STORY_DURATION_MS].
 */
class StoryPageFragment : Fragment() {

    /**
     * Scoped to the activity, so every page and the pager share one instance and its relays.
     */
    private val viewModel: StoriesPagerViewModel by activityViewModels()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reads storyId when it runs, from this fragment's arguments.
     */
    private val storyTimeout = Runnable { viewModel.onStoryFinished(storyId) }

    /**
     * requireArguments throws if the fragment was created without newInstance.
     */
    private val storyId: Int
        get() = requireArguments().getInt(ARG_STORY_ID)

    private val storyName: String
        get() = requireArguments().getString(ARG_STORY_NAME).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fg_story_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.story_title).text = storyName
        view.findViewById<View>(R.id.story_previous_zone).setOnClickListener { viewModel.requestPrevious(storyId) }
        view.findViewById<View>(R.id.story_next_zone).setOnClickListener { viewModel.requestNext(storyId) }
        // The activity must implement StoriesFlowInteractor, or this cast throws when the button
        // is tapped; the stories shown so far are passed along.
        view.findViewById<View>(R.id.story_action_button).setOnClickListener {
            (requireActivity() as StoriesFlowInteractor).complete(
                storyId, storyName, viewModel.getShownStoriesIds(), handleAction = true
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a full duration again, since onPause removed the pending timeout; a
        // page paused after 5 seconds waits another 7 after it resumes.
        handler.postDelayed(storyTimeout, STORY_DURATION_MS)
    }

    override fun onPause() {
        // Removed before super.onPause, so the timeout cannot fire once the page has paused.
        handler.removeCallbacks(storyTimeout)
        super.onPause()
    }

    companion object {
        const val STORY_DURATION_MS = 7_000L
        private const val ARG_STORY_ID = "story_id"
        private const val ARG_STORY_NAME = "story_name"

        fun newInstance(storyId: Int, storyName: String): StoryPageFragment =
            StoryPageFragment().apply {
                // Both values travel in the arguments, which the system restores together with the
                // fragment.
                arguments = bundleOf(ARG_STORY_ID to storyId, ARG_STORY_NAME to storyName)
            }
    }
}
