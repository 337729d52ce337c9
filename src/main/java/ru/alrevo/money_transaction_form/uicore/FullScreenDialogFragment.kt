/*
 * Subclasses get a dialog fragment styled and sized to fill the screen.
 */
package ru.alrevo.money_transaction_form.uicore

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import ru.alrevo.mobile.R

/**
 * A dialog fragment that covers the whole screen.
 */
open class FullScreenDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built from this style.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is shown embedded, and then the call is skipped.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
