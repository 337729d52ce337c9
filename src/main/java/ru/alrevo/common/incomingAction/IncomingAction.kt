/*
 * Recognises and parses incoming-action JSON. isIncomingAction checks a text, and
 * toBrazeIncomingAction turns a checked text into its raw fields. Both share one parser that
 * returns null instead of throwing, so malformed text never raises a Gson exception here.
 */
package ru.alrevo.common.incomingAction

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

private const val KEY_ACTION = "action"
private const val KEY_AUTH_TOKEN = "auth_token"
private const val KEY_PAYLOAD = "payload"

/**
 * An action sent to the app from outside (for example in a silent push), with the parsed payload
 * parameters.
 */
data class IncomingAction(
    val action: String,
    val authToken: String?,
    val params: Map<String, Any>
)

/**
 * The raw form of an incoming action as Braze delivers it in a push's "extra" value: a JSON object
 * with "action", and optionally "auth_token" and "payload" (a "key:value,key:value" list).
 */
data class BrazeIncomingAction(
    val action: String,
    val authToken: String?,
    val payload: String?
)

/**
 * True when the text is a JSON object with a non-blank "action" string.
 */
fun isIncomingAction(payload: String): Boolean {
    val json = parseObject(payload) ?: return false
    /**
     * Non-string primitives count too, since stringOrNull converts them: {"action": 5} gives "5"
     * and returns true.
     */
    return json.stringOrNull(KEY_ACTION)?.isNotBlank() == true
}

/**
 * Call only after isIncomingAction returned true for this text.
 */
fun String.toBrazeIncomingAction(): BrazeIncomingAction {
    // requireNotNull throws IllegalArgumentException with the text in its message when the text is
    // not an object or has no action; a blank action still passes here.
    val json = requireNotNull(parseObject(this)) { "not an incoming action: $this" }
    return BrazeIncomingAction(
        action = requireNotNull(json.stringOrNull(KEY_ACTION)) { "no action in: $this" },
        authToken = json.stringOrNull(KEY_AUTH_TOKEN),
        payload = json.stringOrNull(KEY_PAYLOAD)
    )
}

private fun parseObject(text: String): JsonObject? {
    return try {
        // Valid JSON that is not an object, such as an array or a bare string, also gives null.
        JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: JsonParseException) {
        null
    }
}

private fun JsonObject.stringOrNull(key: String): String? {
    val element = get(key) ?: return null
    // JSON null, arrays and objects under the key all give null; only primitives are converted.
    return if (element.isJsonPrimitive) element.asString else null
}
