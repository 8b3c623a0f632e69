/*
 * Keeps conversations and messages in YoloDbOpHelper's SQLite tables. Every public method suspends
 * while its SQL runs on one shared daemon thread, so calls from any coroutine run one after
 * another. A message's items are stored as a Gson JSON array in the items column. The row id that
 * insert returns is written back into the message, and updateMessage and deleteMessage use it to
 * find the row.
 */
package com.bribeza.chat.data.repository

import android.content.ContentValues
import android.database.Cursor
import com.bribeza.chat.conversation.YoloDbOpHelper
import com.bribeza.chat.data.entity.ChatConversation
import com.bribeza.chat.data.entity.ChatConversationsCombo
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.response.ChatItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.concurrent.Executors

/** Stores conversations and their messages. Writes run one at a time, in the order they are called. */
class ChatRepository private constructor() {
    private val gson = Gson()
    private val itemsType = object : TypeToken<MutableList<ChatItem>>() {}.type
    /**
     * Fetched from the current helper on every use rather than cached.
     */
    private val db get() = YoloDbOpHelper.instance.writableDatabase

    /**
     * conversation_id is the primary key, so saving an existing id throws SQLException to the
     * caller.
     */
    suspend fun saveConversation(roleTitle: String, roleId: String, conversationId: String) = onDb {
        db.insertOrThrow("conversation", null, ContentValues().apply {
            put("conversation_id", conversationId)
            put("role_id", roleId)
            put("title", roleTitle)
            put("create_time", System.currentTimeMillis())
        })
    }

    /** The role's conversations, oldest first, each with its messages in the order stored. */
    suspend fun loadAllConversations(roleId: String): List<ChatConversationsCombo> = onDb {
        // rowid breaks ties between conversations created in the same millisecond.
        val conversations = db.rawQuery(
            "SELECT conversation_id, role_id, title, create_time FROM conversation WHERE role_id = ? ORDER BY create_time, rowid",
            arrayOf(roleId)
        ).use { c -> c.map { ChatConversation(it.getString(0), it.getString(1), it.getString(2), it.getLong(3)) } }
        // Runs one message query per conversation.
        conversations.map { conversation ->
            val messages = db.rawQuery(
                "SELECT id, conversation_id, msg_from, task_id, state, question, create_time, items FROM message WHERE conversation_id = ? ORDER BY id",
                arrayOf(conversation.conversationId)
            ).use { c ->
                c.map {
                    ChatMessageInfo(
                        conversationId = it.getString(1),
                        messageItems = gson.fromJson(it.getString(7), itemsType),
                        from = it.getString(2),
                        taskId = it.getString(3),
                        state = it.getString(4),
                        question = it.getString(5),
                        recordCreateTime = Date(it.getLong(6))
                    ).apply { id = it.getLong(0) }
                }
            }
            ChatConversationsCombo(conversation, messages)
        }
    }

    /** Stores the message and sets its id. */
    suspend fun insertChatMessage(msg: ChatMessageInfo) = onDb {
        // insertOrThrow returns the new row id. A failed insert throws and leaves id at 0.
        msg.id = db.insertOrThrow("message", null, values(msg).apply {
            put("conversation_id", msg.conversationId)
            put("msg_from", msg.from)
            put("task_id", msg.taskId)
            put("question", msg.question)
            put("create_time", msg.recordCreateTime.time)
        })
    }

    /** Stores the message's changed state and items. */
    suspend fun updateMessage(msg: ChatMessageInfo) = onDb {
        // Only state and items are written. A message still at id 0 matches no row, since
        // AUTOINCREMENT ids start at 1.
        db.update("message", values(msg), "id = ?", arrayOf(msg.id.toString()))
    }

    suspend fun deleteMessage(msg: ChatMessageInfo) = onDb {
        db.delete("message", "id = ?", arrayOf(msg.id.toString()))
    }

    private fun values(msg: ChatMessageInfo) = ContentValues().apply {
        put("state", msg.state)
        put("items", gson.toJson(msg.messageItems))
    }

    /**
     * Reads from the cursor's current position to the end; the caller's use closes it.
     */
    private fun <T> Cursor.map(row: (Cursor) -> T): List<T> {
        val list = ArrayList<T>()
        while (moveToNext()) list.add(row(this))
        return list
    }

    private suspend fun <T> onDb(block: () -> T): T = withContext(dbDispatcher) { block() }

    companion object {
        /**
         * A single thread keeps writes in call order. Being a daemon thread, it does not keep the
         * process alive.
         */
        private val dbDispatcher = Executors.newSingleThreadExecutor { Thread(it, "chat-db").apply { isDaemon = true } }
            .asCoroutineDispatcher()
        /**
         * Created on the first getInstance call.
         */
        private val repository by lazy { ChatRepository() }

        fun getInstance(): ChatRepository = repository
    }
}
