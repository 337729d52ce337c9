/*
 * Picks the onboarding pages for the app locale out of the Result held in configLiveData, and logs
 * which variation was shown. If there is no value, a failed Result, or no config for
 * appConfig.localeApp, the list is empty.
 */
package ru.alrevo.mobile.content.a_onboarding

import androidx.lifecycle.MutableLiveData

import base.Event

import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.utils.isForChina
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.mobile.BuildConfig

class OnboardingConfigManager(private val appConfig: AppConfig) {

    /**
     * Computed once at construction: true only when isFXTM("fxtm") holds and isForChina returns
     * false for the build type.
     */
    val isConfigRequired = isFXTM("fxtm") && !isForChina(BuildConfig.BUILD_TYPE)

    fun getConfiguredPages(): List<OnboardingPage> {
        val onboardingPages = mutableListOf<OnboardingPage>()
        // The first config whose locale equals appConfig.localeApp wins; any later match is
        // ignored.
        configLiveData.value?.peekContent()?.getOrNull()?.also { response ->
            response.configs
                ?.takeIf { it.isNotEmpty() }
                ?.firstOrNull { config -> config.locale == appConfig.localeApp }
                ?.also { onboardingPages += it.pages }
        }
        val trackName = configLiveData.value?.peekContent()?.getOrNull()?.configName

        // The variation is "local_content" when no pages were found, "" when pages exist but
        // configName is null, and otherwise the name, for example "A". The event is sent on every
        // call.
        when {
            onboardingPages.isEmpty() -> "local_content"
            trackName == null -> ""
            else -> trackName
        }.also {
            ATrack.track(
                TrackerEvent(
                    categoryName = "OnBoarding",
                    eventName = "experiment_viewed",
                    priority = EPriority.MEDIUM
                ).withValues(
                    mapOf(
                        "experiment_name" to "intro_screens_2022",
                        "variation_name" to it,
                    )
                )
            )
        }
        return onboardingPages
    }

    val configLiveData = MutableLiveData<Event<Result<OnboardingData>>>()
}
