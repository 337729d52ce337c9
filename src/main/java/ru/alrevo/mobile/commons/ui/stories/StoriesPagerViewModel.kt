/*
 * Shared by the story pages through their activity: it keeps the story lists, records which
 * stories have been shown and passes page requests on to subscribers.
 */
package ru.alrevo.mobile.commons.ui.stories

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * The stories being shown and the requests their pages make: [toPreviousRequest] and
 * [toNextRequest] carry the asking story's id, [switchOnNextRequest] the position to show after a
 * story ran out.
 */
class StoriesPagerViewModel : ViewModel() {

    /**
     * Set from outside; an empty list makes every position lookup return 0.
     */
    var storyIds: List<Int> = emptyList()
    var storyNames: List<String> = emptyList()
    var userState: String = ""

    private val switchOnNextRelay = PublishRelay.create<Int>()
    private val toPreviousRelay = PublishRelay.create<Int>()
    private val toNextRelay = PublishRelay.create<Int>()

    /**
     * hide exposes the relays as plain observables, so only this class can push values into them.
     */
    val switchOnNextRequest: Observable<Int> = switchOnNextRelay.hide()
    val toPreviousRequest: Observable<Int> = toPreviousRelay.hide()
    val toNextRequest: Observable<Int> = toNextRelay.hide()

    /**
     * A linked set keeps stories in the order first shown, and a story shown twice is kept once.
     */
    private val shownStoriesIds = linkedSetOf<Int>()

    fun onStorySwitched(position: Int) {
        // A position outside storyIds is ignored.
        storyIds.getOrNull(position)?.let { shownStoriesIds += it }
    }

    /**
     * The pager position of [storyId]; an unknown id gives the first story.
     */
    fun getStoryPositionInPager(storyId: Int): Int = storyIds.indexOf(storyId).coerceAtLeast(0)

    fun getShownStoriesIds(): List<Int> = shownStoriesIds.toList()

    fun requestPrevious(storyId: Int) = toPreviousRelay.accept(storyId)

    fun requestNext(storyId: Int) = toNextRelay.accept(storyId)

    /**
     * With storyIds [5, 8, 9], finishing 8 emits 2, an unknown id emits 1, and finishing 9 emits
     * 3, which equals storyIds.size.
     */
    fun onStoryFinished(storyId: Int) = switchOnNextRelay.accept(getStoryPositionInPager(storyId) + 1)
}
