/*
 * Opens the payment module's screens from any Context. Each public method builds an explicit
 * Intent for the pay, web view or history activity and adds extras that tell the target which mode
 * to show. It then sets FLAG_ACTIVITY_NEW_TASK and passes the Intent to safeStartActivity. The
 * four web view shortcuts differ only in the WebViewType name they pass to one shared helper.
 * Constructing the manager with isDebug set also initializes Stetho.
 */
package ru.alrevo.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.stetho.Stetho
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.payment.activity.dialog.DialogHistoryActivity
import ru.alrevo.payment.activity.main.PayActivity
import ru.alrevo.payment.activity.webview.WebViewActivity

class PaymentManager(val context: Context,
                     isDebug: Boolean) {

    init {
        // Stetho is set up only in debug mode, with the WebKit inspector and dumpapp plugins
        // enabled.
        if (isDebug) {
            val builder = Stetho.newInitializerBuilder(context)
            builder.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(context))
            builder.enableDumpapp(Stetho.defaultDumperPluginsProvider(context))
            Stetho.initialize(builder.build())
        }
    }

    /** Create payment screen */
    fun showPayment() {
        val intent = Intent(context, PayActivity::class.java)
        // Kotlin's Pair is Serializable, so this uses the Serializable overload of putExtra.
        intent.putExtra("start_new_payment", Pair(0,0))
        // Starting an activity from a non-Activity context, such as the application context, needs
        // this flag, or Android throws.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    /** Open deposit web view screen */
    fun showPaymentWithParams(param: Bundle) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("transfer_type", WebViewActivity.WebViewType.DEPOSIT.name)
        // Caller extras are added after the type, so a "transfer_type" key in param replaces
        // DEPOSIT.
        intent.putExtras(param)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    /** Open operation history screen */
    fun showHistoryDialog() {
        val intent = Intent(context, DialogHistoryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("screen_name", "personal")
        context.safeStartActivity(intent)
    }

    /** Open operation history screen with parameters */
    fun showHistoryDialogWithParams(param: Bundle) {
        val intent = Intent(context, DialogHistoryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("screen_name", "accounts")
        // Here too a "screen_name" key in param overrides "accounts".
        intent.putExtras(param)
        context.safeStartActivity(intent)
    }

    fun showTradingSignals() {
        showWebViewActivity(WebViewActivity.WebViewType.SIGNALS.name)
    }

    fun showPromotions() {
        showWebViewActivity(WebViewActivity.WebViewType.PROMOTIONS.name)
    }

    fun showReferFriend() {
        showWebViewActivity(WebViewActivity.WebViewType.REFER_FRIEND.name)
    }

    fun showPivotPoints() {
        showWebViewActivity(WebViewActivity.WebViewType.PIVOT_POINTS.name)
    }

    /** Create web view screen */
    private fun showWebViewActivity(type: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("transfer_type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

}
