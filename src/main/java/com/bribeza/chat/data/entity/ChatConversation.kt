package com.bribeza.chat.data.entity

/** One stored conversation of a role. */
class ChatConversation(
    val conversationId: String,
    val roleId: String,
    var title: String,
    val createTime: Long = System.currentTimeMillis()
)
