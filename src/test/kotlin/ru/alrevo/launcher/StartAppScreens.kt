/*
 * Opens single screens the way their hosts start them, with the intents, extras, seeded server
 * state or fragment arguments they would receive, and prints and saves each. open() starts an
 * activity from the application and then builds the started intent, so it passes through the same
 * recording path as a real start. Payment methods need a signed-in client, so that case seeds the
 * stub's clients and methods under one client id and stores the matching ClientData.
 */
package ru.alrevo.launcher

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.AlrevoSdk
import ru.alrevo.mobile.commons.model.interest_rates.InterestRate
import ru.alrevo.mobile.commons.model.interest_rates.InterestRatesData
import ru.alrevo.mobile.content.a_stories.StoriesActivity
import ru.alrevo.mobile.content.pages.today.interest_rates.vp.item.InterestRatesVpItemFragment
import ru.alrevo.new_compose_screens.payment_methods.presentation.PaymentMethodsActivity
import ru.alrevo.onboarding.AboutHostActivity
import ru.alrevo.onboarding.RatesHostActivity
import ru.alrevo.payment.activity.dialog.DialogHistoryActivity
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData
import ru.alrevo.stubserver.STATE_CLIENTS
import ru.alrevo.stubserver.STATE_PAYMENT_METHODS
import ru.alrevo.stubserver.StubApiServer

/**
 * Screens opened as their hosts open them, in the app started on the stub server
 * (`-Dtest='StartApp*'`); each is printed and saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartAppScreens {

    /**
     * A new SDK and stub per case.
     */
    private val server: StubApiServer = startOn()

    @After
    fun stop() = server.stop()

    @Test
    fun a_stories() {
        // The selected id 12 is one of the visible ids, the second of three.
        val intent = Intent(app, StoriesActivity::class.java)
            .putIntegerArrayListExtra("visible_story_ids", arrayListOf(11, 12, 13))
            .putStringArrayListExtra("visible_story_names", arrayListOf("deposit", "signals", "academy"))
            .putExtra("selected_story_id", 12)
            .putExtra("user_state", "lead")
        open(intent).report("stories")
    }

    @Test
    fun b_paymentMethods() {
        // Seeds the client that the stored account names below.
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>)["ann@example.com"] =
            mapOf("client_id" to "1000001", "email" to "ann@example.com", "password" to "secret123")
        // Three methods: two cards and a wallet without a number, each in a different status.
        val methods = listOf(method(1, "bank_card", "Visa", "4242", "verified"), method(2, "bank_card", "Mastercard", "5555", "revoked"),
            method(3, "e_wallet", "Skrill", null, "pending"))
        // Keyed by the same client id, "1000001", as the stored ClientData, so the request for the
        // signed-in client finds them.
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_PAYMENT_METHODS] as MutableMap<String, Any>)["1000001"] = methods
        // What the login flow stores for the signed-in client.
        AlrevoSdk.instance.prefRepository.save("account", ClientData("1000001", "ann@example.com"))
        val activity = open(Intent(app, PaymentMethodsActivity::class.java))
        // The list loads from the stub; waiting for "Bank cards" lets the report show it filled.
        await { texts(activity.window.decorView).contains("Bank cards") }
        activity.report("payment_methods")
    }

    @Test
    fun c_aboutCompany() {
        val activity = Robolectric.buildActivity(AboutHostActivity::class.java).setup().get()
        // The host starts on its blank start page; navigating to about builds the page the report
        // saves.
        activity.host.navController.navigate("about")
        await(300) { false }
        activity.report("about_company")
    }

    @Test
    fun d_interestRates() {
        val activity = Robolectric.buildActivity(RatesHostActivity::class.java).setup().get()
        val rows = listOf(InterestRate("EUR", "4.00%"), InterestRate("USD", "5.25%"), InterestRate("GBP", "4.75%"))
        val page = InterestRatesVpItemFragment().apply { arguments = bundleOf("arguments_data" to InterestRatesData(rows)) }
        // commitNow attaches the page before the report; its rows come in under "arguments_data".
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
        await(300) { false }
        activity.report("interest_rates")
    }

    @Test
    fun e_operationHistory() {
        // As PaymentManager.showHistoryDialogWithParams starts it.
        val intent = Intent(app, DialogHistoryActivity::class.java).apply {
            // NEW_TASK is set, as a start from a non-activity context needs.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("screen_name", "accounts")
            putExtras(bundleOf("destination_account_name" to "MT5 Standard 700123",
                "account_operations" to bundleOf("deposit" to "100.00 USD", "withdrawal" to "25.50 USD")))
        }
        // The history screen shows a dialog fragment, so show() saves that rather than the window.
        show(open(intent) as FragmentActivity, "operation_history")
    }

    /** Started as a host starts it, then opened as the system would. */
    private fun open(intent: Intent): Activity {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; next() then
        // builds the recorded intent, and a 300 ms await lets the first frames settle.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return next()!!.also { await(300) { false } }
    }

    /**
     * upload_ts and a null image_uri fill the remaining fields of the stub's method record.
     */
    private fun method(id: Long, type: String, name: String, number: String?, status: String) = mapOf(
        "id" to id, "type" to type, "name" to name, "number" to number, "status" to status,
        "upload_ts" to 1_700_000_000L, "image_uri" to null)
}
