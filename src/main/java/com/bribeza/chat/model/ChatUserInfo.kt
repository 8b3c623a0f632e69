package com.bribeza.chat.model

import com.bribeza.chat.data.response.RoleItem

/** A role in the user's chat list, with the preview of its last message. */
class ChatUserInfo(
    var roleId: String = "",
    var roleInfo: RoleItem? = null,
    var lastMessage: String = "",
    var lastTime: Long = 0,
    var unread: Int = 0
)
