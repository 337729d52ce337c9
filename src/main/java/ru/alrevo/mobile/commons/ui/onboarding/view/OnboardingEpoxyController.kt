/*
 * Turns a list of onboarding page props into Epoxy models, picking the bottom-page model when
 * isBottomTitle is set and the regular one otherwise.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view

import com.airbnb.epoxy.TypedEpoxyController

/**
 * Epoxy контроллер для приветственных страниц онбординга
 *
 * См. [buildModels]
 */
class OnboardingEpoxyController : TypedEpoxyController<List<OnboardingPageViewProps>>() {
    var onButtonClickListener: ((String, String) -> Unit)? = null

    override fun buildModels(pages: List<OnboardingPageViewProps>) {
        pages.forEachIndexed { i, data ->
            if (data.isBottomTitle) {
                onboardingBottomPageView {
                    // The list index is the model id, so reordering pages changes the ids Epoxy
                    // diffs by.
                    id(i)
                    props(data)
                    // Only bottom pages get the listener, and it is read during each build, so it
                    // must be set before setData for the models to carry it.
                    onButtonClickListener(this@OnboardingEpoxyController.onButtonClickListener)
                }
            } else {
                onboardingRegularPageView {
                    id(i)
                    props(data)
                }
            }
        }
    }
}
