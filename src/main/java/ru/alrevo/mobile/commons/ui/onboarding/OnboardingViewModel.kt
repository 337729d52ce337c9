/*
 * Drives the onboarding story bar on the main thread. setupTimer records the last page index and
 * starts the count. A Runnable then adds one progress point every 50 ms and republishes all
 * segment states on each tick. When a segment reaches 100, it either asks the view for the next
 * page through switchOnNextRequestLiveData or marks the last segment finished. The view must call
 * onPageSwitched with the new position for counting to resume.
 */
package ru.alrevo.mobile.commons.ui.onboarding

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ru.alrevo.mobile.app.BaseApplication
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence
import ru.alrevo.mobile.commons.ui.onboarding.entity.StoryState
import ru.alrevo.mobile.content.a_onboarding.OnboardingPage

/**
 * Keeps the onboarding progress: the segment states and the timer that fills the current
 * segment and then asks for the next page.
 */
class OnboardingViewModel(application: Application) : AndroidViewModel(application) {

    val pagesLiveData = MutableLiveData<List<OnboardingPage>>()
    val storiesStatesLiveData = MutableLiveData<List<StoryState>>()
    val switchOnNextRequestLiveData = MutableLiveData<Int>()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays -1 until setupTimer, which keeps onPageSwitched from starting a timer before the pages
     * are known.
     */
    private var lastPageIndex = -1
    private var currentPage = 0
    private var progress = 0

    private val tick = object : Runnable {
        override fun run() {
            progress += PROGRESS_STEP
            // With step 1 and 50 ms ticks a segment fills in 100 ticks, about 5 seconds.
            if (progress >= StoryState.Loading.MAX) {
                if (currentPage < lastPageIndex) {
                    // This only requests the switch; the tick is not reposted, so counting stops
                    // until onPageSwitched runs.
                    switchOnNextRequestLiveData.value = currentPage + 1
                } else {
                    publishStates(StoryState.Finished)
                }
                return
            }
            publishStates(StoryState.Loading(progress))
            handler.postDelayed(this, TICK_MS)
        }
    }

    /**
     * Publishes the pages of the remote onboarding config for the app locale (empty without one).
     */
    fun initOnboardingPages() {
        val configManager = (getApplication<Application>() as? BaseApplication)
            ?.let { app -> runCatching { app.onboardingConfigManager }.getOrNull() }
        pagesLiveData.value = configManager?.getConfiguredPages().orEmpty()
    }

    /**
     * Starts filling the segments; pages up to [lastPageIndex] advance on their own.
     */
    fun setupTimer(lastPageIndex: Int) {
        this.lastPageIndex = lastPageIndex
        onPageSwitched(currentPage)
    }

    fun onPageSwitched(position: Int) {
        currentPage = position
        progress = 0
        // Removing the pending tick first keeps two loops from running after a manual swipe.
        handler.removeCallbacks(tick)
        if (lastPageIndex < 0) return
        publishStates(StoryState.Loading(0))
        handler.postDelayed(tick, TICK_MS)
    }

    /**
     * Onboarding is over: the timer stops and it is not shown again on this installation.
     */
    fun onCompleteClicked() {
        handler.removeCallbacks(tick)
        OnboardingFlagsPersistence(getApplication()).isShownForUser = true
    }

    private fun publishStates(current: StoryState) {
        // For example, lastPageIndex 2 with currentPage 1 gives Finished, current, NotStarted.
        storiesStatesLiveData.value = (0..lastPageIndex).map { index ->
            when {
                index < currentPage -> StoryState.Finished
                index == currentPage -> current
                else -> StoryState.NotStarted
            }
        }
    }

    override fun onCleared() {
        // Stops the tick so the handler does not run it after the ViewModel is cleared.
        handler.removeCallbacks(tick)
    }

    companion object {
        const val TICK_MS = 50L
        const val PROGRESS_STEP = 1
    }
}
