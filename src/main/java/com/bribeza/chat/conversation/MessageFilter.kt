package com.bribeza.chat.conversation

import com.bribeza.chat.data.entity.ChatMessageInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads the packets of the chat stream, one JSON object per line:
 * {"event":"turn_start"}, {"event":"message","id":"user_message"}, {"event":"token","delta":".."},
 * {"event":"turn_end","content":".."}.
 */
object MessageFilter {

    internal fun parse(packet: String): JsonObject? =
        runCatching { JsonParser.parseString(packet).asJsonObject }.getOrNull()

    private fun event(packet: String): String? = parse(packet)?.get("event")?.takeIf { it.isJsonPrimitive }?.asString

    /** The text a token packet adds to the answer, or null for any other packet. */
    fun extractTokenPayload(packet: String): String? {
        val json = parse(packet) ?: return null
        if (json.get("event")?.asString != "token") return null
        return json.get("delta")?.takeIf { it.isJsonPrimitive }?.asString
    }

    /** Adds [delta] to the text of the message's last item. */
    fun appendDeltaToMessage(message: ChatMessageInfo?, delta: String) {
        val item = message?.messageItems?.lastOrNull() ?: return
        item.content += delta
    }

    fun findWaitMessage(messages: List<ChatMessageInfo>, waitMessageId: String): ChatMessageInfo? =
        messages.firstOrNull { it.from == "wait" && it.taskId == waitMessageId }

    fun isTurnStart(packet: String): Boolean = event(packet) == "turn_start"

    /** A turn starts with the user's question. */
    fun isTurnStart(message: ChatMessageInfo): Boolean = message.from == "user"

    fun isTurnEnd(packet: String): Boolean = event(packet) == "turn_end"
}
