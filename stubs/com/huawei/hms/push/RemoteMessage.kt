// Stand-in for Huawei Mobile Services push (com.huawei.hms.push.RemoteMessage).
package com.huawei.hms.push

import org.json.JSONException
import org.json.JSONObject

/**
 * A Push Kit message; data is its payload, a JSON object as text.
 */
class RemoteMessage(val data: String) {

    /**
     * The payload as a map of its top-level values; empty when it is not a JSON object.
     */
    val dataOfMap: Map<String, String>
        get() {
            val json = try {
                JSONObject(data)
            } catch (e: JSONException) {
                return emptyMap()
            }
            return json.keys().asSequence().associateWith { json.get(it).toString() }
        }
}
