/*
 * Exercises ATrack, the handler registry that TrackerInitializer fills. Tests register capturing
 * IAnalysisSystem handlers by id, send a TrackerEvent and check which handlers received it.
 * Registering under an id that is already taken replaces the earlier handler. The first test uses
 * this to show that the initializer installs its own Firebase and mParticle handlers. The last
 * test mocks FirebaseAnalytics.getInstance statically to capture the Bundle that
 * FirebaseTrackHandler logs.
 */
package ru.alrevo.sdk

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.mockk.every
import io.mockk.mockk
import io.mockk.mockkStatic
import io.mockk.slot
import io.mockk.unmockkStatic
import io.mockk.verify
import com.mparticle.MParticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.analytics.tracker.handlers.FirebaseTrackHandler
import ru.alrevo.analytics.tracker.handlers.MParticleTrackHandler
import ru.alrevo.mobile.promotion.tracker.TrackerInitializer

/**
 * TrackerInitializer puts the Firebase and mParticle handlers on ATrack, which hands every
 * event to each registered handler.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackerTest {

    @Test
    fun initializerRegistersBothHandlersAndEventsReachEveryHandler() {
        val replacedFirebase = mutableListOf<TrackerEvent>()
        val replacedMParticle = mutableListOf<TrackerEvent>()
        val other = mutableListOf<TrackerEvent>()
        // These are registered before init, so the initializer's handlers take over these two ids.
        ATrack.addTrackHandler(FirebaseTrackHandler.ID, IAnalysisSystem { replacedFirebase.add(it) })
        ATrack.addTrackHandler(MParticleTrackHandler.ID, IAnalysisSystem { replacedMParticle.add(it) })
        ATrack.addTrackHandler("other", IAnalysisSystem { other.add(it) })

        // The second argument is null; the initializer returns ATrack itself and sets up the
        // global MParticle instance.
        val tracker = TrackerInitializer.init(app(), null)
        assertSame(ATrack, tracker)
        assertNotNull(MParticle.getInstance())

        val event = TrackerEvent("Authorization", "app_login_clicked", EPriority.HIGH).withValues("screen", 1)
        tracker.track(event)

        // the two ids now hold the initializer's handlers; other handlers still get the event
        assertTrue(replacedFirebase.isEmpty())
        assertTrue(replacedMParticle.isEmpty())
        assertEquals(listOf(event), other)
    }

    @Test
    fun failingHandlerDoesNotStopOthers() {
        val received = mutableListOf<String>()
        // This handler throws on every event, yet the other handler must still receive the event.
        ATrack.addTrackHandler("a_failing", IAnalysisSystem { error("down") })
        ATrack.addTrackHandler("b_working", IAnalysisSystem { received.add(it.eventName) })

        ATrack.track(TrackerEvent(screenName = "Stories", eventName = "app_stories_target_action_clicked",
            priority = EPriority.MEDIUM))

        assertEquals(listOf("app_stories_target_action_clicked"), received)
    }

    @Test
    fun firebaseHandlerLogsEachEventWithItsValues() {
        // The mock is relaxed, so logEvent and other calls on it do nothing instead of failing.
        val analytics = mockk<FirebaseAnalytics>(relaxed = true)
        mockkStatic(FirebaseAnalytics::class)
        try {
            // Static mocking makes FirebaseTrackHandler get this mock from getInstance;
            // unmockkStatic in finally restores the real method for later tests.
            every { FirebaseAnalytics.getInstance(app()) } returns analytics
            val event = TrackerEvent(categoryName = "OnBoarding", eventName = "experiment_viewed", priority = EPriority.MEDIUM)
                .withValues(mapOf("experiment_name" to "intro", "variation_name" to "b"))
            FirebaseTrackHandler(app(), emptyMap()).track(event)

            val params = slot<Bundle>()
            // The event name becomes the Firebase event name, and each value becomes a string
            // entry in the Bundle.
            verify { analytics.logEvent("experiment_viewed", capture(params)) }
            assertEquals("intro", params.captured.getString("experiment_name"))
            assertEquals("b", params.captured.getString("variation_name"))
        } finally {
            unmockkStatic(FirebaseAnalytics::class)
        }
    }
}
