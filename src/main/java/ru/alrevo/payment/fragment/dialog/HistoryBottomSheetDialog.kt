/*
 * A bottom sheet listing one account's operations. The factories pack an account or an account
 * name, plus an operations bundle, into the arguments. onViewCreated reads them back and writes
 * the account line and one text row per operation key. onDismiss tells the host, unless the
 * activity is only being recreated.
 */
package ru.alrevo.payment.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.alrevo.accountComponent.R
import ru.alrevo.money_transaction_form.repository.account.entity.Account
import ru.alrevo.payment.activity.dialog.FragmentDismissListener

/**
 * Operation history of one account: the account it is given and the operations bundle, one row per
 * entry. Dismissing it tells the hosting activity through FragmentDismissListener.
 */
class HistoryBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_history_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws IllegalStateException if the sheet was built without arguments, which neither
        // factory does.
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val account = args.getSerializable(ARG_ACCOUNT) as? Account
        val accountText = account?.let { getString(R.string.history_account, it.number, it.currency) }
            ?: args.getString(ARG_ACCOUNT_NAME).orEmpty()
        view.findViewById<TextView>(R.id.tvHistoryAccount).apply {
            text = accountText
            // Hidden when neither an account nor a name was given.
            visibility = if (accountText.isEmpty()) View.GONE else View.VISIBLE
        }

        val operations = args.getBundle(ARG_OPERATIONS)
        // Sorted because Bundle keys have no set order. The sort is by string, so "10" comes
        // before "9". A null bundle gives no rows.
        val keys = operations?.keySet()?.sorted().orEmpty()
        val container = view.findViewById<LinearLayout>(R.id.historyOperations)
        keys.forEach { key ->
            @Suppress("DEPRECATION")
            val value = operations?.get(key)
            container.addView(TextView(requireContext()).apply {
                text = getString(R.string.history_operation, key, value.describe())
                // setPadding takes pixels, so rows get 12 px above and below at any screen
                // density.
                setPadding(0, ROW_PADDING, 0, ROW_PADDING)
            })
        }
        // The empty label shows for an empty or missing bundle.
        view.findViewById<TextView>(R.id.tvHistoryEmpty).visibility = if (keys.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change also dismisses the dialog; the sheet comes back, so the host stays.
        if (activity?.isChangingConfigurations != true) {
            (activity as? FragmentDismissListener)?.fragmentDismiss()
        }
    }

    /**
     * Flattens nested bundles recursively into sorted key=value pairs, so a bundle of amount 5 and
     * currency USD becomes "amount=5, currency=USD"; null becomes an empty string.
     */
    @Suppress("DEPRECATION")
    private fun Any?.describe(): String = when (this) {
        is Bundle -> keySet().sorted().joinToString(", ") { key -> "$key=${get(key).describe()}" }
        null -> ""
        else -> toString()
    }

    companion object {
        private const val ARG_ACCOUNT = "account"
        private const val ARG_ACCOUNT_NAME = "account_name"
        private const val ARG_SCREEN_NAME = "screen_name"
        private const val ARG_OPERATIONS = "account_operations"
        private const val ROW_PADDING = 12

        /**
         * Stores the account as a plain name. operations may be null, and then the empty label
         * shows.
         */
        fun newInstance(accountName: String, screenName: String, accountOperations: Bundle?) =
            HistoryBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_ACCOUNT_NAME, accountName)
                    putString(ARG_SCREEN_NAME, screenName)
                    putBundle(ARG_OPERATIONS, accountOperations)
                }
            }

        /**
         * Stores the whole Account as a Serializable, which onViewCreated prefers over a name.
         */
        fun newInstanceWithAccount(account: Account, screenName: String, accountOperations: Bundle?) =
            HistoryBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ACCOUNT, account)
                    putString(ARG_SCREEN_NAME, screenName)
                    putBundle(ARG_OPERATIONS, accountOperations)
                }
            }
    }
}
