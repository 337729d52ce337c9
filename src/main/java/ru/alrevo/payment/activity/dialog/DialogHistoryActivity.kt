/*
 * Hosts a history bottom sheet in an activity that opens and closes without transition animations.
 * onCreate first injects the SDK, because it reads the SDK's theme before super.onCreate. It then
 * reads the account, operations and screen name extras and shows HistoryBottomSheetDialog under a
 * fixed tag. When the sheet reports dismissal through fragmentDismiss, the activity finishes. The
 * lifecycle overrides wrap each super call in AppInstrumentation begin and end markers.
 */
package ru.alrevo.payment.activity.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import javax.inject.Inject
import ru.alrevo.AlrevoSdk
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.setupLtr
import ru.alrevo.money_transaction_form.repository.account.entity.Account
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog

class DialogHistoryActivity : AppCompatActivity(), FragmentDismissListener {
    @Inject lateinit var sdk: AlrevoSdk

    /**
     * Both sheet factory helpers read this, so onCreate assigns it before either runs.
     */
    private var screenName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(javaClass.name)
        // Injection must come first, because the next line reads the lateinit sdk.
        initComponent()
        // A value of -1 keeps the manifest theme. Any other value is applied before super.onCreate
        // so that views inflate with it.
        if (sdk.appConfig.theme != -1) {
            setTheme(sdk.appConfig.theme)
        }
        // Zero resources for enter and exit turn off the opening animation; finish does the same
        // for closing.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setupLtr()
        setContentView(R.layout.activity_history_dialog)
        // The safe cast yields null when the extra is absent or has another type, which leads to
        // initFragment.
        val account = intent.getSerializableExtra("account") as? Account
        val accountOperations = if (intent.hasExtra("account_operations")) intent.getBundleExtra("account_operations") else null
        screenName = if (intent.hasExtra("screen_name")) {
            intent.getStringExtra("screen_name") ?: ""
        } else {
            ""
        }
        // An Account extra wins. Otherwise the sheet gets "destination_account_name", or an empty
        // string when that extra is absent or null. A recreated activity keeps its restored sheet.
        if (savedInstanceState == null) account?.let {
            initFragmentWithAccount(it, accountOperations)
        } ?: initFragment(
            if (intent.hasExtra("destination_account_name")) intent.getStringExtra("destination_account_name") ?: "" else "",
            accountOperations
        )
        AppInstrumentation.onActivityCreateEnd()
    }

    private fun initFragment(accountName: String, accountOperations: Bundle?) {
        // Both helpers use the same tag, so only one sheet is identified by it in the fragment
        // manager.
        HistoryBottomSheetDialog.newInstance(accountName, screenName, accountOperations).show(
            supportFragmentManager,
            "bottom_sheet_dialog_fragment"
        )
    }

    private fun initFragmentWithAccount(account: Account, accountOperations: Bundle?) {
        HistoryBottomSheetDialog.newInstanceWithAccount(account, screenName, accountOperations).show(
            supportFragmentManager,
            "bottom_sheet_dialog_fragment"
        )
    }

    private fun initComponent() {
        ComponentHolder.getPayComponent().inject(this)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish, so the closing transition is suppressed.
        overridePendingTransition(0, 0)
    }

    /**
     * Closing the sheet also closes this host, which shows nothing of its own.
     */
    override fun fragmentDismiss() {
        finish()
    }

    override fun onRestart() {
        // Begin and end markers bracket super.onRestart so the trace covers exactly that call.
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
