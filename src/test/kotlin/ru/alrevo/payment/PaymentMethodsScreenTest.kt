/*
 * Drives the Compose payment-methods screen inside PaymentMethodsActivity against the stub API
 * server. It covers the sections and statuses listed, the add screen and its exits, the empty
 * state, the error screen and its refresh, a failed pull-to-refresh, and the back arrow. launch()
 * builds a PaymentTestEnv with the given methods before starting the activity. tearDown() closes
 * the activity and stops the server. Network answers arrive asynchronously, so checks that follow
 * a load first wait for a known text.
 */
package ru.alrevo.payment

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType
import ru.alrevo.new_compose_screens.payment_methods.presentation.PaymentMethodsActivity
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload.PaymentMethodUploadViewModel
import ru.alrevo.payment.PaymentTestEnv.Companion.CARD
import ru.alrevo.payment.PaymentTestEnv.Companion.EMAIL
import ru.alrevo.payment.PaymentTestEnv.Companion.REVOKED_CARD
import ru.alrevo.payment.PaymentTestEnv.Companion.WALLET
import ru.alrevo.stubserver.STATE_CLIENTS

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentMethodsScreenTest {
    /**
     * An empty compose rule, since ActivityScenario starts the activity rather than the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private lateinit var env: PaymentTestEnv
    private lateinit var scenario: ActivityScenario<PaymentMethodsActivity>

    @After fun tearDown() {
        scenario.close()
        env.server.stop()
    }

    private fun launch(methods: List<Map<String, Any?>>, signedIn: Boolean = true) {
        env = PaymentTestEnv(methods)
        // Dropping the client from the server's records after the env has signed it in makes the
        // first load fail, which shows the error screen.
        if (!signedIn) clients().remove(EMAIL)
        scenario = ActivityScenario.launch(PaymentMethodsActivity::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    private fun clients() = env.server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>

    /**
     * Polls the semantics tree for up to 5 000 ms until a node with exactly this text exists.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Top-bar icon buttons (no text): 0 = back arrow, 1 = add action. */
    private fun topBarButton(index: Int) = rule.onAllNodes(
        hasClickAction() and SemanticsMatcher("has no text") { !it.config.contains(SemanticsProperties.Text) }
    )[index]

    @Test fun sectionsWithStatuses_addScreenAndBack_detailsClick() {
        launch(listOf(CARD, REVOKED_CARD, WALLET))
        waitForText("Bank cards")
        // A verified card is listed by its masked number and is clickable. The revoked card is
        // listed as Deleted and takes no clicks.
        rule.onNodeWithText("•••• 4242").assertIsDisplayed().assertHasClickAction()
        rule.onNodeWithText("Verified").assertIsDisplayed()
        rule.onNodeWithText("•••• 5555").assertHasNoClickAction()
        rule.onNodeWithText("Deleted").assertIsDisplayed()
        rule.onNodeWithText("E-wallets").assertIsDisplayed()
        // The wallet has no number, so it is listed by its name, and its pending status shows as
        // On verification.
        rule.onNodeWithText("Skrill").assertIsDisplayed()
        rule.onNodeWithText("On verification").assertIsDisplayed()

        // The top bar's add action opens the alternative add screen; the back arrow closes it.
        topBarButton(1).performClick()
        rule.onNodeWithText("Add payment method").assertIsDisplayed()
        rule.onNodeWithText("Add bank card").assertIsDisplayed()
        topBarButton(0).performClick()
        rule.onNodeWithText("Payment methods").assertIsDisplayed()
        rule.onNodeWithText("•••• 4242").assertIsDisplayed()

        // System back closes it too.
        topBarButton(1).performClick()
        rule.onNodeWithText("Add payment method").assertIsDisplayed()
        // Sends system back through the activity's dispatcher, as a device back press would.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Payment methods").assertIsDisplayed()

        // A card opens its details route (a screen not in this version): the main screen is left.
        rule.onNodeWithText("•••• 4242").performClick()
        rule.waitForIdle()
        // No node with the main title remains, so the click navigated away from the main screen.
        assertEquals(0, rule.onAllNodesWithText("Payment methods").fetchSemanticsNodes().size)
    }

    @Test fun emptyState_addBankCardSetsUploadTypeAndNavigates() {
        launch(emptyList())
        waitForText("Add bank card")
        rule.onNodeWithText("Add e-wallet").assertIsDisplayed()
        rule.onNodeWithText("Add bank card").performClick()
        rule.waitForIdle()
        scenario.onActivity {
            // ViewModelProvider on the activity returns its activity-scoped upload view model, the
            // one the add action wrote to.
            val upload = ViewModelProvider(it)[PaymentMethodUploadViewModel::class.java]
            assertEquals(PaymentMethodType.BankCard, upload.paymentMethodUploadType.value)
        }
        assertEquals(0, rule.onAllNodesWithText("Add bank card").fetchSemanticsNodes().size)
    }

    @Test fun failedLoadShowsErrorScreen_refreshLoadsList() {
        launch(listOf(CARD), signedIn = false)
        waitForText("Something went wrong while loading the data.")
        // Putting the client back, without the password entry, is enough for the next load to
        // succeed, so Refresh replaces the error with the list.
        clients()[EMAIL] = mapOf("client_id" to PaymentTestEnv.CLIENT_ID, "email" to EMAIL)
        rule.onNodeWithText("Refresh").performClick()
        waitForText("•••• 4242")
    }

    @Test fun failedPullToRefreshShowsSnackbarAndKeepsList() {
        launch(listOf(CARD))
        waitForText("•••• 4242")
        // With the server stopped, the swipe from the card's centre 1 500 px downward starts a
        // refresh that must fail.
        env.server.stop()
        rule.onNodeWithText("•••• 4242").performTouchInput { swipeDown(startY = centerY, endY = centerY + 1500f) }
        waitForText("Could not refresh. Check your connection and try again.")
        rule.onNodeWithText("•••• 4242").assertIsDisplayed()
    }

    @Test fun backArrowOnMainScreenFinishesTheFlow() {
        launch(listOf(CARD))
        waitForText("•••• 4242")
        topBarButton(0).performClick()
        rule.waitForIdle()
        // The back arrow on the main screen finishes the activity itself.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
