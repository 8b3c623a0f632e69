package com.bribeza.chat.data.response

/** One part of a message: type "text" (content) or an AI-art card (taskId, radio, url). */
class ChatItem(
    var type: String,
    var content: String,
    var taskId: String = "",
    var radio: String = "",
    var inspirationId: String = "",
    var url: String? = null
)
