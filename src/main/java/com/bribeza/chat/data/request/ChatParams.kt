package com.bribeza.chat.data.request

/** Body of the chat stream request. */
data class ChatParams(
    val question: String,
    val conversationId: String,
    val roleId: String
)
