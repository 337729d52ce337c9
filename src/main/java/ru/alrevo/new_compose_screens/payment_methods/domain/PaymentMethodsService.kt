/*
 * Retrofit contract that lists a client's payment methods, with the shapes of the response and its
 * items.
 */
package ru.alrevo.new_compose_screens.payment_methods.domain

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Query

interface PaymentMethodsService {
    /**
     * A relative path, resolved against the base URL of the Retrofit instance that creates the
     * service.
     */
    @GET("payment-methods")
    suspend fun getPaymentMethods(@Query("client_id") clientId: String): PaymentMethodsResponse
}

class PaymentMethodsResponse(
    val status: String?,
    val error: String?,
    val text: String?,
    val result: List<PaymentMethodDto>?,
)

/**
 * upload_ts and image_uri are renamed for Gson; the other fields match their JSON names.
 */
class PaymentMethodDto(
    val id: Long,
    val type: String?,
    val name: String?,
    val number: String?,
    val status: String?,
    @SerializedName("upload_ts") val uploadTs: Long,
    @SerializedName("image_uri") val imageUri: String?,
)
