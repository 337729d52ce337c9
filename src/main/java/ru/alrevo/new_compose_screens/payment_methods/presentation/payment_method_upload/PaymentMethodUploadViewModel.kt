/*
 * Holds the payment-method type chosen for upload and a stream of upload-success events, both
 * exposed read-only.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload

import androidx.lifecycle.ViewModel
import base.Event
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType

/**
 * Shared between the main screen and the upload screen: the main screen sets the type to upload,
 * and listens for the upload screen's success. The upload screen is not in this version, so
 * nothing here emits a success yet.
 */
class PaymentMethodUploadViewModel : ViewModel() {

    /**
     * Null until the main screen picks a type. StateFlow drops a value equal to the current one,
     * so picking BankCard twice emits once, while each new Other instance emits.
     */
    private val _paymentMethodUploadType = MutableStateFlow<PaymentMethodType?>(null)
    val paymentMethodUploadType: StateFlow<PaymentMethodType?> = _paymentMethodUploadType.asStateFlow()

    /**
     * Has no replay or buffer, so a success emitted while nothing collects is lost.
     */
    private val _paymentMethodUploadSuccessEvent = MutableSharedFlow<Event<Unit>>()
    val paymentMethodUploadSuccessEvent: SharedFlow<Event<Unit>> = _paymentMethodUploadSuccessEvent.asSharedFlow()

    fun updatePaymentMethodUploadType(type: PaymentMethodType) {
        _paymentMethodUploadType.value = type
    }
}
