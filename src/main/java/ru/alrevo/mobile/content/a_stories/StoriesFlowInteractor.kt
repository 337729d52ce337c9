/*
 * Callback through which the stories screen hands its outcome to the activity hosting it.
 */
package ru.alrevo.mobile.content.a_stories

/**
 * Implemented by the activity hosting the stories: ends them with [storyId] shown last;
 * [handleAction] says the story's action was taken.
 */
interface StoriesFlowInteractor {
    fun complete(storyId: Int, storyName: String, shownStoriesIds: List<Int>, handleAction: Boolean)
}
