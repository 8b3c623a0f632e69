package com.bribeza.chat.data.response

/** A suggested AI-art prompt for a role's tag: its id, the chip label and the prompt it fills in. */
class AiArtInspiration(
    val insId: String = "",
    val name: String = "",
    val prompt: String = ""
)
