package ru.alrevo.new_compose_screens.payment_methods.domain.model

/**
 * One payment method of the signed-in client. uploadTs is in seconds.
 */
data class PaymentMethod(
    val id: Long,
    val type: PaymentMethodType,
    val name: String,
    val number: String?,
    val status: PaymentMethodStatus,
    val uploadTs: Long,
    val imageUri: String?,
)
