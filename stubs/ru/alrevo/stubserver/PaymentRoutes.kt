// Stands in for the broker's payment-methods endpoint (part of the stub API server).
package ru.alrevo.stubserver

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * server.state key: client id -> that client's payment methods, each a map with the fields
 * id, type ("bank_card" / "e_wallet"), name, number, status, upload_ts (seconds), image_uri.
 */
const val STATE_PAYMENT_METHODS = "payment_methods"

private val gson = Gson()

fun installPaymentRoutes(server: StubApiServer) {
    server.state.putIfAbsent(STATE_PAYMENT_METHODS, ConcurrentHashMap<String, List<Map<String, Any?>>>())

    // Payment methods of the signed-in client named by the client_id query; the client must be
    // registered (STATE_CLIENTS of the account routes).
    server.route("GET", ".*/payment-methods/?") { request ->
        val clientId = request.query["client_id"].orEmpty()
        @Suppress("UNCHECKED_CAST")
        val clients = server.state[STATE_CLIENTS] as? Map<String, Map<String, String>>
        if (clientId.isEmpty() || clients?.values?.none { it["client_id"] == clientId } != false) {
            StubResponse(401, StubApiServer.error("access_denied", "client is not signed in"))
        } else {
            @Suppress("UNCHECKED_CAST")
            val byClient = server.state[STATE_PAYMENT_METHODS] as Map<String, List<Map<String, Any?>>>
            val methods = byClient[clientId].orEmpty()
            StubResponse(200, gson.toJson(mapOf("status" to "ok", "result" to methods)))
        }
    }
}
