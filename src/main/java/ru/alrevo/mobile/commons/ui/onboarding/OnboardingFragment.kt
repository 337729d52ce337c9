/*
 * Shows onboarding as a story pager of five fixed pages, with one progress segment per page, and
 * ends onboarding through the hosting activity. onViewCreated registers the page callback, wires
 * the buttons and attaches the adapter, then asks the view model to load pages. Each emission of
 * pagesLiveData builds the pages from resources, marks every page Finished, fills the pager and
 * segments, starts watching story states and arms the view model timer. The timer's
 * switchOnNextRequest moves the pager forward, which fires onPageSelected and reports the switch
 * back to the view model. The host activity must implement OnboardingFlowInteractor, or the casts
 * in the click handlers throw.
 */
package ru.alrevo.mobile.commons.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.ui.onboarding.entity.StoryState
import ru.alrevo.mobile.commons.ui.onboarding.view.OnboardingEpoxyController
import ru.alrevo.mobile.commons.ui.onboarding.view.OnboardingPageViewProps
import ru.alrevo.mobile.content.a_onboarding.Button
import ru.alrevo.mobile.content.a_onboarding.OnboardingFlowInteractor
import ru.alrevo.mobile.databinding.FragmentOnboardingBinding
import ru.alrevo.mobile.tradingplatform.ui.DestinationPage
import ru.alrevo.mobile.tradingplatform.ui.NavigationPage
import ru.alrevo.mobile.tradingplatform.ui.core.base.BaseFragment
import ru.alrevo.mobile.tradingplatform.ui.core.extension.getLayoutInflater

class OnboardingFragment : BaseFragment<FragmentOnboardingBinding>() {

	private val viewModel: OnboardingViewModel by viewModels()
	private val epoxyController: OnboardingEpoxyController = OnboardingEpoxyController()

	/**
	 * Holds one bar per page, matched by index to the story state list; it stays empty until
	 * populateProgressSegments runs.
	 */
	private var progressSegments: List<ProgressBar> = emptyList()

	override fun createConfig(): BaseFragment.Config<FragmentOnboardingBinding> =
		object : BaseFragment.Config<FragmentOnboardingBinding>() {
			override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentOnboardingBinding =
				FragmentOnboardingBinding.inflate(inflater, container, false)
		}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.pager.registerOnPageChangeCallback(createPageChangeCallback())

		// action comes from a page Button: "registration" leads to the registration screen,
		// "authorization" to login, both under PROFILE. Any other action only marks completion and
		// sends the analytics event.
		epoxyController.onButtonClickListener = { action, event ->
			viewModel.onCompleteClicked()

			when (action) {
				"authorization" -> (requireActivity() as OnboardingFlowInteractor).complete(
					NavigationPage.PROFILE, DestinationPage.LOGIN
				)
				"registration" -> (requireActivity() as OnboardingFlowInteractor).complete(
					NavigationPage.PROFILE, DestinationPage.REGISTRATION
				)
			}

			ATrack.track(
				TrackerEvent(
					"OnBoarding", event, EPriority.HIGH
				)
			)
		}

		binding.closeButton.setOnClickListener {
			viewModel.onCompleteClicked()

			(requireActivity() as OnboardingFlowInteractor).complete(NavigationPage.TRADING)

			// Logs screen "0" so a close is told apart from page views, which log 1-based
			// positions.
			ATrack.track(
				TrackerEvent(
					"Personal", "app_onb_page_viewed", EPriority.MEDIUM
				).withValues(
					"screen", "0"
				)
			)
		}

		// The adapter is attached before initOnboardingPages, so the pager is ready when page data
		// arrives.
		binding.pager.adapter = epoxyController.adapter
		viewModel.initOnboardingPages()
	}

	override fun bindObservers() {
		// The emitted value is not read; the pages always come from generateDefaultPages.
		viewModel.pagesLiveData.observe(viewLifecycleOwner) {
			val pages = generateDefaultPages()
			// Every page starts as Finished, so all segments show full until the view model posts
			// other states.
			val progresses: List<StoryState> = pages.map {
				StoryState.Finished
			}

			viewModel.storiesStatesLiveData.postValue(progresses)

			setupPages(pages)
			// The state observer is attached only after setupPages has filled progressSegments.
			observeStoriesStates()

			// Passes the index of the last page, which is 4 for the five default pages.
			viewModel.setupTimer(pages.size - 1)
		}
		viewModel.switchOnNextRequestLiveData.observe(viewLifecycleOwner) {
			binding.pager.currentItem += 1
		}
	}

	private fun populateProgressSegments(pageCount: Int) {
		// Clearing first keeps a repeated emission from adding a second row of bars.
		binding.storyProgressContainer.removeAllViews()

		// Each bar is inflated with attachToRoot false and then added by hand, so the returned
		// view is the ProgressBar itself and the cast holds.
		progressSegments = (0 until pageCount).map { _ ->
			val progressBar = requireContext().getLayoutInflater()
				.inflate(R.layout.story_progress_segment_layout, binding.storyProgressContainer, false) as ProgressBar
			progressBar.progress = 0
			binding.storyProgressContainer.addView(progressBar)
			progressBar
		}
	}

	private fun createPageChangeCallback(): ViewPager2.OnPageChangeCallback {
		return object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				// position is 0-based, so the first page logs screen "1".
				viewModel.onPageSwitched(position)

				ATrack.track(
					TrackerEvent(
						"Personal", "app_onb_page_viewed", EPriority.MEDIUM
					).withValues("screen", (position + 1).toString())
				)
			}
		}
	}

	private fun setupPages(pages: List<OnboardingPageViewProps>) {
		epoxyController.setData(pages)
		populateProgressSegments(pages.size)
	}

	private fun observeStoriesStates() {
		viewModel.storiesStatesLiveData.observe(viewLifecycleOwner) { states ->
			states.forEachIndexed { index, state ->
				if (progressSegments.isNotEmpty()) {
					when (state) {
						StoryState.Finished -> {
							// Fills the bar to its own max, whatever scale the layout sets.
							progressSegments[index].progress = progressSegments[index].max
						}

						is StoryState.Loading -> {
							// The Loading progress value is applied as is, on the bar's scale.
							progressSegments[index].progress = state.progress
						}

						StoryState.NotStarted -> {
							progressSegments[index].progress = 0
						}
					}
				}
			}
		}
	}

	private fun generateDefaultPages(): List<OnboardingPageViewProps> {
		// Only the last page carries buttons, and the first and last pages show the watermark.
		return listOf(
			OnboardingPageViewProps(
				R.drawable.img_onboarding_1,
				title = getString(R.string.onboarding_title_1),
				description = getString(R.string.onboarding_description_1),
				shouldShowWatermark = true,
				buttons = mutableListOf()
			), OnboardingPageViewProps(
				R.drawable.img_onboarding_2, title = getString(R.string.onboarding_title_2),
				description = getString(R.string.onboarding_description_2),
				shouldShowWatermark = false,
				buttons = mutableListOf()
			), OnboardingPageViewProps(
				R.drawable.img_onboarding_3, title = getString(R.string.onboarding_title_3),
				description = getString(R.string.onboarding_description_3),
				shouldShowWatermark = false,
				buttons = mutableListOf()
			), OnboardingPageViewProps(
				R.drawable.img_onboarding_4,
				title = getString(R.string.onboarding_title_4),
				description = getString(R.string.onboarding_description_4),
				shouldShowWatermark = false,
				buttons = mutableListOf()
			), OnboardingPageViewProps(
				R.drawable.img_onboarding_5,
				title = getString(R.string.onboarding_title_5),
				description = getString(R.string.onboarding_description_5),
				shouldShowWatermark = true,
				buttons = listOf(
					Button(
						title = getString(R.string.onboarding_open_account),
						action = "registration",
						urlMetric = "TBD",
						valueMetric = ""
					), Button(
						title = getString(R.string.onboarding_login),
						action = "authorization",
						urlMetric = "TBD",
						valueMetric = getString(R.string.onboarding_have_account_label)
					)
				)
			)
		)
	}

}
