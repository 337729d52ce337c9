/*
 * Checks DialogHistoryActivity, which hosts HistoryBottomSheetDialog. It tests what the sheet
 * shows for the extras it is given, that dismissing the sheet finishes the activity, and that
 * recreation keeps a single sheet. The SDK is initialised on a plain Application before each test.
 * start() builds the intent and then runs the main looper, so the sheet is added before it is
 * looked up.
 */
package ru.alrevo.payment

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.money_transaction_form.repository.account.entity.Account
import ru.alrevo.payment.activity.dialog.DialogHistoryActivity
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogHistoryActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        AlrevoSdk.init(context)
    }

    /** Started as PaymentManager.showHistoryDialogWithParams starts it. */
    private fun start(params: Bundle) = Robolectric.buildActivity(
        DialogHistoryActivity::class.java,
        Intent(context, DialogHistoryActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("screen_name", "accounts")
            // The caller's params are merged last, into the same extras as screen_name.
            putExtras(params)
        }
    ).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Finds the sheet by its tag; the cast fails if no sheet was added.
     */
    private fun sheetOf(activity: DialogHistoryActivity) =
        activity.supportFragmentManager.findFragmentByTag("bottom_sheet_dialog_fragment") as HistoryBottomSheetDialog

    @Test fun sheetShowsAccountAndOperations_andDismissFinishesActivity() {
        val activity = start(Bundle().apply {
            putString("destination_account_name", "MT5 Standard 700123")
            putBundle("account_operations", Bundle().apply {
                putString("deposit", "100.00 USD")
                putString("withdrawal", "25.50 USD")
            })
        })
        val view = sheetOf(activity).requireView()
        assertEquals("MT5 Standard 700123", view.findViewById<TextView>(R.id.tvHistoryAccount).text.toString())
        val rows = view.findViewById<LinearLayout>(R.id.historyOperations)
        // Each entry of the account_operations bundle becomes one text row, written as key, colon,
        // value.
        assertEquals(listOf("deposit: 100.00 USD", "withdrawal: 25.50 USD"),
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
        // The empty text is hidden once there is at least one row.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvHistoryEmpty).visibility)

        // Dismissing the sheet finishes its host once the looper runs.
        sheetOf(activity).dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test fun accountExtraWinsOverAccountName_andNoOperationsShowsEmptyText() {
        val activity = start(Bundle().apply {
            // When both extras are present, the Account object decides the label, which is
            // formatted from its number and currency.
            putSerializable("account", Account("700456", "EUR"))
            putString("destination_account_name", "ignored")
        })
        val view = sheetOf(activity).requireView()
        assertEquals("Account 700456 (EUR)", view.findViewById<TextView>(R.id.tvHistoryAccount).text.toString())
        // Without an account_operations bundle there are no rows and the empty text shows.
        assertEquals(0, view.findViewById<LinearLayout>(R.id.historyOperations).childCount)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvHistoryEmpty).visibility)

        // recreated (a rotation), the activity keeps the one sheet it restores
        val recreated = Robolectric.buildActivity(DialogHistoryActivity::class.java, activity.intent).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Counting every HistoryBottomSheetDialog, rather than looking one up by tag, catches a
        // second sheet added beside the restored one, because a tag lookup returns only one.
        assertEquals(1, recreated.supportFragmentManager.fragments.count { it is HistoryBottomSheetDialog })
    }
}
