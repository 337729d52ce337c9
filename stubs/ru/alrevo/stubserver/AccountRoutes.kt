// Stands in for the broker's account endpoints (part of the stub API server): registration form,
// geo IP, e-mail check, confirmation code, registration and login.
package ru.alrevo.stubserver

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** server.state key: login (e-mail, lower case) -> client map (client_id, email, mobile_phone, password, first_name, last_name, country). */
const val STATE_CLIENTS = "account_clients"

/** server.state key: phone digits -> issued code map (code, email, expires_at millis). */
const val STATE_CODES = "account_codes"

/** Seconds before another code may be requested for the same phone. */
const val CODE_RESEND_SECONDS = 60L

private val gson = Gson()

private val COUNTRIES = listOf(
    mapOf("text" to "China", "code2l" to "CN", "phoneCode" to "86", "letter" to false),
    mapOf("text" to "Cyprus", "code2l" to "CY", "phoneCode" to "357", "letter" to false),
    mapOf("text" to "United Kingdom", "code2l" to "GB", "phoneCode" to "44", "letter" to false),
    mapOf("text" to "Ukraine", "code2l" to "UA", "phoneCode" to "380", "letter" to false),
    mapOf("text" to "United States", "code2l" to "US", "phoneCode" to "1", "letter" to true)
)

private val EMAIL_REGEX = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

@Suppress("UNCHECKED_CAST")
private fun StubApiServer.clients() = state[STATE_CLIENTS] as MutableMap<String, Map<String, String>>

@Suppress("UNCHECKED_CAST")
private fun StubApiServer.codes() = state[STATE_CODES] as MutableMap<String, Map<String, Any>>

private fun json(vararg pairs: Pair<String, Any?>) = StubResponse(200, gson.toJson(mapOf(*pairs)))

private fun failure(error: String, text: String, vararg more: Pair<String, Any?>) =
    json("success" to false, "error" to error, "text" to text, *more)

private fun digits(phone: String) = phone.filter { it.isDigit() }

fun installAccountRoutes(server: StubApiServer) {
    server.state.putIfAbsent(STATE_CLIENTS, ConcurrentHashMap<String, Map<String, String>>())
    server.state.putIfAbsent(STATE_CODES, ConcurrentHashMap<String, Map<String, Any>>())

    // Registration form: the country list.
    server.route("GET", ".*/registration/form/?") { _ ->
        json("success" to true, "api_error_code" to "", "countries" to COUNTRIES)
    }

    // Geo IP: the country of the request's language (lang query), GB when none matches.
    server.route("GET", ".*/registration/geoip/?") { request ->
        val code = when (request.query["lang"].orEmpty().lowercase().take(2)) {
            "zh" -> "CN"
            "uk" -> "UA"
            "el" -> "CY"
            else -> "GB"
        }
        val country = COUNTRIES.first { it["code2l"] == code }
        json("success" to true, "countryCode" to code, "countryName" to country["text"], "phoneCode" to country["phoneCode"])
    }

    // Cities of a country whose name starts with the query (none are kept: the list is empty).
    server.route("GET", ".*/registration/cities/?") { request ->
        val known = COUNTRIES.any { it["code2l"] == request.query["country"] }
        json("success" to known, "cities" to emptyList<Any>())
    }

    // E-mail check: well formed and not registered yet.
    server.route("GET", ".*/registration/check-email/?") { request ->
        val email = request.query["email"].orEmpty().trim().lowercase()
        when {
            !EMAIL_REGEX.matches(email) -> json("isValid" to false, "text" to "The e-mail address is not valid.")
            server.clients().containsKey(email) -> json("isValid" to false, "text" to "This e-mail address is already registered.")
            else -> json("isValid" to true, "text" to "")
        }
    }

    // Confirmation code: issued per phone, at most one per CODE_RESEND_SECONDS.
    server.route("POST", ".*/registration/code/?") { request ->
        val form = request.form()
        val phone = digits(form["mobile_phone"].orEmpty())
        val sendType = form["send_type[]"].orEmpty()
        val now = System.currentTimeMillis()
        val previous = server.codes()[phone]
        val leftSeconds = previous?.let { ((it["expires_at"] as Long) - now + 999) / 1000 } ?: 0L
        when {
            sendType != "sms" && sendType != "email" ->
                failure("INVALID_SEND_TYPE", "The code cannot be sent this way.")
            phone.length < 7 ->
                failure("CODE_WAS_NOT_SEND", "The code was not sent: the phone number is not valid.")
            leftSeconds > 0 ->
                failure("TIMER_ERROR", "A new code can be requested in {{timeout}}.",
                    "params" to mapOf("leftSeconds" to leftSeconds))
            else -> {
                val code = Random.nextInt(1000, 10000).toString()
                server.codes()[phone] = mapOf(
                    "code" to code,
                    "email" to form["email"].orEmpty(),
                    "expires_at" to now + CODE_RESEND_SECONDS * 1000
                )
                json("success" to true, "error" to "", "text" to "",
                    "timer" to mapOf("leftSeconds" to CODE_RESEND_SECONDS, "text" to "Resend the code in"))
            }
        }
    }

    // Registration: the code issued for the phone creates the client.
    server.route("POST", ".*/registration/register/?") { request ->
        val form = request.form()
        val phone = digits(form["mobile_phone"].orEmpty())
        val email = form["email"].orEmpty().trim().lowercase()
        val issued = server.codes()[phone]
        when {
            phone.length < 7 -> failure("PHONE_INVALID", "The phone number is not valid.")
            server.clients().containsKey(email) ->
                failure("ALREADY_CLIENT", "You are already our client. Log in or restore the password.")
            server.clients().values.any { it["mobile_phone"] == phone } ->
                failure("UNIQUENESS_ERROR", "This phone number is already registered.",
                    "fields" to listOf("mobile_phone"))
            issued == null || issued["code"] != form["code"] ->
                failure("INVALID_CODE", "The code is not correct.")
            else -> {
                val clientId = (1_000_000 + server.clients().size + 1).toString()
                server.clients()[email] = mapOf(
                    "client_id" to clientId,
                    "email" to email,
                    "mobile_phone" to phone,
                    "password" to form["password"].orEmpty(),
                    "first_name" to form["first_name"].orEmpty(),
                    "last_name" to form["last_name"].orEmpty(),
                    "country" to form["country"].orEmpty()
                )
                server.codes().remove(phone)
                json("success" to true, "error" to "", "text" to "",
                    "clientData" to mapOf("clientId" to clientId, "email" to email))
            }
        }
    }

    // Login by e-mail or client id and password, checked against the registered clients.
    server.route("POST", ".*/auth/login/?") { request ->
        val form = request.form()
        val login = form["login"].orEmpty().trim().lowercase()
        val client = server.clients()[login] ?: server.clients().values.firstOrNull { it["client_id"] == login }
        if (client == null || client["password"] != form["password"]) {
            failure("INVALID_CREDENTIALS", "The login or password is not correct.")
        } else {
            json("success" to true, "error" to "", "text" to "",
                "clientData" to mapOf("clientId" to client["client_id"], "email" to client["email"]))
        }
    }
}
