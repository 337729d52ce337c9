/*
 * The three states of a progress segment; Loading.MAX is the progress at which OnboardingViewModel
 * moves to the next page or finishes.
 */
package ru.alrevo.mobile.commons.ui.onboarding.entity

/**
 * The state of one progress segment: [Loading] carries its progress (0 to [Loading.MAX]).
 */
sealed class StoryState {
    object NotStarted : StoryState()

    data class Loading(val progress: Int) : StoryState() {
        companion object {
            const val MAX = 100
        }
    }

    object Finished : StoryState()
}
