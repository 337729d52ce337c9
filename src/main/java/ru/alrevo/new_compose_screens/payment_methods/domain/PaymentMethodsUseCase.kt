/*
 * Fetches the signed-in client's payment methods and maps each DTO into the domain model, filling
 * defaults where values are missing.
 */
package ru.alrevo.new_compose_screens.payment_methods.domain

import java.io.IOException
import javax.inject.Inject
import ru.alrevo.AlrevoSdk
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethod
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodStatus
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType

/**
 * Reads the signed-in client's payment methods from the API; throws when no client is signed in,
 * on network failure and on an error answer.
 */
class PaymentMethodsUseCase @Inject constructor() {

    suspend fun getPaymentMethods(): List<PaymentMethod> {
        val sdk = AlrevoSdk.instance
        val clientId = sdk.accountManager.provideClientData()?.clientId
        // Null and empty ids both fail here, before any request is made.
        if (clientId.isNullOrEmpty()) throw IllegalStateException("No signed-in client")
        val response = sdk.createService(PaymentMethodsService::class.java).getPaymentMethods(clientId)
        // Only the exact status "ok" passes. The exception message takes text first, then error,
        // then a fixed fallback.
        if (response.status != "ok") throw IOException(response.text ?: response.error ?: "Payment methods request failed")
        // A missing result gives an empty list. A null type becomes Other with an empty name, a
        // null status becomes PENDING and a null name becomes empty.
        return response.result.orEmpty().map { dto ->
            PaymentMethod(
                id = dto.id,
                type = PaymentMethodType.fromTypeName(dto.type.orEmpty()),
                name = dto.name.orEmpty(),
                number = dto.number,
                status = PaymentMethodStatus.fromName(dto.status),
                uploadTs = dto.uploadTs,
                imageUri = dto.imageUri,
            )
        }
    }
}
