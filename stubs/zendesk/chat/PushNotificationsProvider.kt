// Stand-in for the Zendesk Chat SDK push provider (zendesk.chat.PushNotificationsProvider).
package zendesk.chat

import org.json.JSONException
import org.json.JSONObject

class PushNotificationsProvider internal constructor() {

    @Volatile
    var registeredToken: String? = null
        private set

    /**
     * Only stores the token in this stub, unlike the SDK, which registers it with Zendesk's
     * servers.
     */
    fun registerPushToken(token: String) {
        registeredToken = token
    }

    /**
     * Reads a chat push: its "data" entry is a JSON object with "author", "message" and an optional
     * "type" ("message" or "end", default "message"). Anything else is not a chat push: null.
     */
    fun processPushNotification(data: Map<String, String>): PushData? {
        val json = try {
            JSONObject(data["data"] ?: return null)
        } catch (e: JSONException) {
            return null
        }
        if (!json.has("message")) return null
        val typeName = json.optString("type", PushData.Type.MESSAGE.name)
        val type = PushData.Type.values().firstOrNull { it.name.equals(typeName, ignoreCase = true) }
            ?: return null
        return PushData(type, json.optString("author").takeIf { json.has("author") }, json.optString("message"))
    }
}
