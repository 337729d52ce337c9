package ru.alrevo.payment.di

import ru.alrevo.AlrevoSdk
import ru.alrevo.payment.activity.dialog.DialogHistoryActivity

/** Injects the payment screens with the SDK's single instance. */
class PayComponent {
    fun inject(activity: DialogHistoryActivity) {
        activity.sdk = AlrevoSdk.instance
    }
}
