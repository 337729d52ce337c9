package ru.alrevo.payment.activity.dialog

/** Told when the fragment it hosts has been dismissed. */
interface FragmentDismissListener {
    fun fragmentDismiss()
}
