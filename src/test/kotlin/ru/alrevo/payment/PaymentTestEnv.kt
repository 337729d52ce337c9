/*
 * Sets up the stub API server with one registered client and the given payment methods, points the
 * SDK at it, and stores that client as signed in. Tests build one per case and stop its server
 * when done. The companion holds the client's identity, the sample methods and waitFor().
 */
package ru.alrevo.payment

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData
import ru.alrevo.stubserver.STATE_CLIENTS
import ru.alrevo.stubserver.STATE_PAYMENT_METHODS
import ru.alrevo.stubserver.StubApiServer

/** The stub API server with one registered client, the SDK pointed at it and that client signed in. */
class PaymentTestEnv(methods: List<Map<String, Any?>>) {
    /**
     * The server starts at construction, so its baseUrl is ready when init reads it.
     */
    val server = StubApiServer().start()

    init {
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>)[EMAIL] =
            mapOf("client_id" to CLIENT_ID, "email" to EMAIL, "password" to "secret1")
        setMethods(methods)
        val sdk = AlrevoSdk.init(ApplicationProvider.getApplicationContext<Application>())
        sdk.accountNetConfig.apiBaseUrl = server.baseUrl
        // What the login flow stores for the signed-in client.
        sdk.prefRepository.save("account", ClientData(CLIENT_ID, EMAIL))
    }

    /**
     * Replaces the list served for CLIENT_ID; a test may call it again later to change the answer.
     */
    fun setMethods(methods: List<Map<String, Any?>>) {
        @Suppress("UNCHECKED_CAST")
        (server.state[STATE_PAYMENT_METHODS] as MutableMap<String, List<Map<String, Any?>>>)[CLIENT_ID] = methods
    }

    companion object {
        const val CLIENT_ID = "1000001"
        const val EMAIL = "client@example.com"

        /**
         * Builds one method record in the shape the server serves. The number may be null, and
         * upload_ts and image_uri are the same for every record.
         */
        fun method(id: Long, type: String, name: String, number: String?, status: String) = mapOf(
            "id" to id, "type" to type, "name" to name, "number" to number, "status" to status,
            "upload_ts" to 1_700_000_000L, "image_uri" to null,
        )

        val CARD = method(1, "bank_card", "Visa", "4242", "verified")
        val REVOKED_CARD = method(2, "bank_card", "Mastercard", "5555", "revoked")
        val WALLET = method(3, "e_wallet", "Skrill", null, "pending")
        val OTHER = method(4, "crypto", "Bitcoin", "bc1q", "verified")

        /** Runs the main looper until the condition holds (network answers arrive on other threads). */
        fun waitFor(condition: () -> Boolean) {
            // Makes up to 500 rounds of running the main looper, checking the condition, then
            // sleeping 10 ms. That gives about five seconds plus looper time before the test
            // fails.
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            fail("condition not met")
        }
    }
}
