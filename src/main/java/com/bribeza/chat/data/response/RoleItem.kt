package com.bribeza.chat.data.response

import java.io.Serializable

/** A chat role as the server lists it. gender: 1 man, 2 girl, other both. */
class RoleItem : Serializable {
    var roleId: String = ""
    var roleName: String = ""
    var roleType: String = ""
    var gender: Int = 0
    var roleAvatars: List<String> = emptyList()
    var roleIcon: String = ""
    var qas: List<Qa> = emptyList()
    var sd: Sd? = null

    class Qa(val question: String, val apiQuestion: String) : Serializable

    /** AI-art settings; no styleId means no AI art for the role. */
    class Sd(val tagId: String?, val styleId: String?) : Serializable
}
