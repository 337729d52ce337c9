/*
 * Gson base for API answers: subclasses add their own fields, and text and error stay null when
 * the JSON lacks the "text" or "error" keys.
 */
package network

import com.google.gson.annotations.SerializedName

/**
 * Common part of the API answers: the message text and the error code.
 */
open class BaseResponse {
    @SerializedName("text")
    var text: String? = null

    @SerializedName("error")
    var error: String? = null
}
