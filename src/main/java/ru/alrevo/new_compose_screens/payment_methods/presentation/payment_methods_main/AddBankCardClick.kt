/*
 * Handles a tap on the bank-card option. It logs an analytics event tagged with the bank-card type
 * name, records that type on the upload view model, and then opens the upload screen.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.navigation.NavController
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType
import ru.alrevo.new_compose_screens.payment_methods.presentation.PaymentMethodsScreens
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload.PaymentMethodUploadViewModel

internal class AddBankCardClick(
    private val uploadViewModel: PaymentMethodUploadViewModel,
    private val navController: NavController
) : () -> Unit {

    override fun invoke() {
        ATrack.track(
            TrackerEvent("PaymentMethods", "app_add_payment_method_button_clicked", EPriority.HIGH)
                .withValues("payment_method_type", PaymentMethodType.BankCard.typeName)
        )
        // This runs before navigate, so the bank-card type is already set on the view model when
        // the upload route is shown.
        uploadViewModel.updatePaymentMethodUploadType(PaymentMethodType.BankCard)
        navController.navigate(PaymentMethodsScreens.PaymentMethodUpload.route)
    }
}
