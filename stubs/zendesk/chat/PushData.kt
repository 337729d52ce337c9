// Stand-in for the Zendesk Chat SDK push payload (zendesk.chat.PushData).
package zendesk.chat

data class PushData(
    val type: Type,
    val author: String?,
    val message: String?
) {
    enum class Type {
        MESSAGE,
        END
    }
}
