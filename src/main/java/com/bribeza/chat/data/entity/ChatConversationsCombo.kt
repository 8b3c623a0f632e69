package com.bribeza.chat.data.entity

/** A conversation with its stored messages, oldest first. */
class ChatConversationsCombo(
    val conversation: ChatConversation,
    val messages: List<ChatMessageInfo>
)
