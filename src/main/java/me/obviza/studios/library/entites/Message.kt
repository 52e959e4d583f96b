/*
 * Chat message model that the companion factory builds from MessageData.
 */
package me.obviza.studios.library.entites

data class Message(
    val message: String = "",
    val senderId: String = "",
    val profileUrl: String = "",
    val name: String = "",
    var isMe: Boolean = false,
    var isAdmin: Boolean = false,
    val level: LEVEL
) {
    companion object {
        fun fromMessageData(data: MessageData): Message {
            // Trims the text; a null admin flag becomes false and a null level falls back to
            // FRESHMAN's name, while isMe keeps its false default.
            return Message(
                message = data.message.trim(),
                senderId = data.senderId,
                profileUrl = data.profileUrl,
                name = data.name,
                isAdmin = data.isAdmin ?: false,
                level = LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name)
            )
        }
    }

}
