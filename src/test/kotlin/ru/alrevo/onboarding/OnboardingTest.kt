/*
 * Drives the onboarding screen under Robolectric and checks its pages, its page timer, its exits
 * and the analytics events it tracks. open() builds a fresh OnboardingActivity for each test and
 * runs the main looper once, and idle() then advances Robolectric's clock to play the timer.
 * Events reach a list registered when the test instance is built. Started intents are read back
 * from Robolectric's queue, and each read takes one. The last test works on
 * OnboardingConfigManager alone.
 */
package ru.alrevo.onboarding

import android.app.Application
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import base.Event
import com.google.android.material.button.MaterialButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.mobile.R
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence
import ru.alrevo.mobile.commons.ui.onboarding.view.OnboardingBottomPageView
import ru.alrevo.mobile.commons.ui.onboarding.view.OnboardingRegularPageView
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_onboarding.Button
import ru.alrevo.mobile.content.a_onboarding.OnboardingActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager
import ru.alrevo.mobile.content.a_onboarding.OnboardingData
import ru.alrevo.mobile.content.a_onboarding.OnboardingLocaleConfig
import ru.alrevo.mobile.content.a_onboarding.OnboardingPage
import ru.alrevo.mobile.tradingplatform.ui.NavigationPage
import ru.alrevo.personal_account.common.AccountActivity
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = trackedEvents()

    /**
     * Runs before each test so that any AndroidViewModel the activity creates is bound to this
     * test's Application, not to one kept from an earlier test.
     */
    @Before
    fun setUp() = forgetEarlierApplication()

    /**
     * setup() runs create, start and resume, visible() attaches the window so views get laid out,
     * and idle() runs what the activity posted.
     */
    private fun open(): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java).setup().visible().get().also { idle() }

    private val OnboardingActivity.pager get() = findViewById<ViewPager2>(R.id.pager)
    private val OnboardingActivity.segments
        get() = findViewById<android.widget.LinearLayout>(R.id.story_progress_container).descendants<ProgressBar>()

    /**
     * Pairs the next started intent's target class with its requested_page_key extra, so one
     * assertEquals checks both.
     */
    private fun OnboardingActivity.requestedPage() =
        shadowOf(this).nextStartedActivity.let { it.component!!.className to it.getSerializableExtra("requested_page_key") }

    /**
     * Each call consumes one started intent, so the two button clicks below are read back by two
     * calls in click order.
     */
    private fun accountFlowEnterPoint() = shadowOf(app).nextStartedActivity.let {
        assertEquals(AccountActivity::class.java.name, it.component!!.className)
        it.getStringExtra(AccountActivity.EXTRA_ENTER_POINT)
    }

    @Test
    fun showsFivePagesWithSegmentsAndAdvancesOnTheTimer() {
        val activity = open()

        assertEquals(5, activity.pager.adapter!!.itemCount)
        assertEquals(5, activity.segments.size)
        val first = activity.pager.pageView(0) as OnboardingRegularPageView
        // descendants() walks the tree depth-first, so the page must hold exactly two text views,
        // the title and then the description.
        val texts = first.descendants<TextView>().map { it.text.toString() }
        assertEquals(listOf(app.getString(R.string.onboarding_title_1), app.getString(R.string.onboarding_description_1)), texts)
        assertTrue(events.any { it.eventName == "app_onb_page_viewed" && it.values["screen"] == "1" })
        // The forgot-password flag follows the (absent) feature toggle in this build.
        assertFalse(AlrevoSdk.instance.appConfig.forgotPasswordEnabled)

        // After 1 000 ms the first page still shows and its segment is only partly filled, so a
        // page lasts longer than one second.
        idle(Duration.ofMillis(1_000))
        assertEquals(0, activity.pager.currentItem)
        assertTrue(activity.segments[0].progress in 1 until 100)
        assertEquals(0, activity.segments[1].progress)

        // After 4 500 ms more, 5 500 ms in all, the pager is on index 1, the first segment is full
        // and screen "2" has been tracked, so a page lasts at most 5.5 s.
        idle(Duration.ofMillis(4_500))
        assertEquals(1, activity.pager.currentItem)
        assertEquals(100, activity.segments[0].progress)
        assertTrue(events.any { it.eventName == "app_onb_page_viewed" && it.values["screen"] == "2" })
    }

    @Test
    fun closeOpensTradingAndMarksOnboardingShown() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.close_button).performClick()

        assertEquals(MainActivity::class.java.name to NavigationPage.TRADING, activity.requestedPage())
        assertTrue(activity.isFinishing)
        assertTrue(OnboardingFlagsPersistence(app).isShownForUser)
        assertTrue(events.any { it.eventName == "app_onb_page_viewed" && it.values["screen"] == "0" })
    }

    @Test
    fun lastPageButtonsOpenRegistrationAndLogin() {
        val activity = open()
        // Moving without a smooth scroll means pageView(4) finds the last page already laid out.
        activity.pager.setCurrentItem(4, false)
        val last = activity.pager.pageView(4) as OnboardingBottomPageView
        // The first two buttons in tree order are taken as open-account and then log-in.
        val (openAccount, logIn) = last.descendants<MaterialButton>()
        assertEquals(app.getString(R.string.onboarding_open_account), openAccount.text.toString())
        assertTrue(last.descendants<TextView>().any { it.text.toString() == app.getString(R.string.onboarding_have_account_label) })

        openAccount.performClick()
        assertEquals(EnterPoint.REG_CREDENTIAL.name, accountFlowEnterPoint())
        assertTrue(events.any { it.eventName == "app_onb_register_clicked" })

        logIn.performClick()
        assertEquals(EnterPoint.AUTH_LOGIN_PASS.name, accountFlowEnterPoint())
        assertTrue(events.any { it.eventName == "app_onb_login_clicked" })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun authStateChangeLeavesForProfileOrTrading() {
        val authorized = open()
        // The open activity reacts to the auth subject: AUTHORIZED sends it to the profile page
        // and finishes it.
        AlrevoSdk.instance.accountManager.authSubject.onNext(AuthState.AUTHORIZED)
        idle()
        assertEquals(MainActivity::class.java.name to NavigationPage.PROFILE, authorized.requestedPage())
        assertTrue(authorized.isFinishing)

        // UNAUTHORIZED is pushed before the second activity opens, so that activity does not start
        // from the AUTHORIZED value pushed above. CANCELED then sends it to the trading page, as
        // closing does.
        AlrevoSdk.instance.accountManager.authSubject.onNext(AuthState.UNAUTHORIZED)
        val canceled = open()
        AlrevoSdk.instance.accountManager.authSubject.onNext(AuthState.CANCELED)
        idle()
        assertEquals(MainActivity::class.java.name to NavigationPage.TRADING, canceled.requestedPage())
    }

    @Test
    fun configuredPagesFollowTheAppLocaleAndTrackTheVariation() {
        val appConfig = AlrevoSdk.instance.appConfig
        val manager = OnboardingConfigManager(appConfig)
        val page = OnboardingPage("Title", "Text", listOf(Button("Log in", "authorization", "login_clicked", "")))
        val other = OnboardingPage("Other", "Other text", emptyList())

        // With no config loaded the list is empty, and the last tracked event's variation_name is
        // "local_content".
        assertEquals(emptyList<OnboardingPage>(), manager.getConfiguredPages())
        assertEquals("local_content", events.last().values["variation_name"])

        // Only the locale entry matching appConfig.localeApp is used, so the "xx" page is dropped
        // and the config's own variation is tracked.
        manager.configLiveData.value = Event(Result.success(OnboardingData("variant_b", listOf(
            OnboardingLocaleConfig("xx", listOf(other)),
            OnboardingLocaleConfig(appConfig.localeApp, listOf(page))
        ))))
        assertEquals(listOf(page), manager.getConfiguredPages())
        assertEquals("variant_b", events.last().values["variation_name"])

        // A config with no variation name and no entry for the app locale gives no pages and falls
        // back to "local_content".
        manager.configLiveData.value = Event(Result.success(OnboardingData(null, listOf(OnboardingLocaleConfig("xx", listOf(other))))))
        assertEquals(emptyList<OnboardingPage>(), manager.getConfiguredPages())
        assertEquals("local_content", events.last().values["variation_name"])
    }
}
