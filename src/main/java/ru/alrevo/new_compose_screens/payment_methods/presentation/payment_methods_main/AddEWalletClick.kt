/*
 * Handles a tap on the e-wallet option by logging the same analytics event as the bank-card click,
 * tagged with the e-wallet type name, and opening the e-wallet list.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.navigation.NavController
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType
import ru.alrevo.new_compose_screens.payment_methods.presentation.PaymentMethodsScreens

internal class AddEWalletClick(private val navController: NavController) : () -> Unit {

    override fun invoke() {
        ATrack.track(
            TrackerEvent("PaymentMethods", "app_add_payment_method_button_clicked", EPriority.HIGH)
                .withValues("payment_method_type", PaymentMethodType.EWallet.typeName)
        )
        // Unlike the bank-card click, no upload type is set here; the flow goes to the wallet list
        // first.
        navController.navigate(PaymentMethodsScreens.EWalletsList.route)
    }
}
