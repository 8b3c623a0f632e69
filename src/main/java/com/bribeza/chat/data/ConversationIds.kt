/*
 * Each call returns a new random UUID string, unique in practice.
 */
package com.bribeza.chat.data

import java.util.UUID

object ConversationIds {
    fun newConversationId(): String = UUID.randomUUID().toString()
}
