/*
 * Sends each question as a POST on an IO coroutine, reads the response line by line, and records
 * every packet as an event in the role's session. A stored event is passed to the session's
 * listener under the session's lock, if one is attached. setListener replays the recorded events
 * under the same lock, so a listener attached later sees the same sequence a listener attached
 * from the start would. A session counts as generating until it records an End or Error event. The
 * clear functions trim the replay history once the screen has handled a turn. stopGenerating and
 * each new sendToServer discard the role's previous session.
 */
package com.bribeza.chat.conversation

import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.repository.ChatRepository
import com.bribeza.chat.data.request.ChatParams
import com.bribeza.chat.data.response.ChatItem
import com.bribeza.networklibrary.http.HttpHost
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends a question to the chat stream and relays its packets to the role's listener. Each role has
 * one session that records what arrived, so a listener attached later still gets all of it.
 */
object MessageHelper {

    /**
     * Called from record on the IO thread, or from setListener on the caller's thread, and in both
     * cases while the session's lock is held.
     */
    interface Listener {
        fun onStart()
        fun onStreamReceive(message: String)
        fun onReceivedEnd(conversationId: String, messageList: List<ChatMessageInfo>)
        fun onEnd(message: String, conversationId: String)
        fun onError(conversationId: String)
    }

    /**
     * What a session records. Only Stream leaves the session unfinished; End and Error both mark
     * it finished.
     */
    private sealed class Event {
        class Stream(val packet: String) : Event()
        class End(val conversationId: String, val messages: List<ChatMessageInfo>, val content: String) : Event()
        class Error(val conversationId: String) : Event()
    }

    /**
     * The session object itself is the lock that guards events, listener and finished.
     */
    private class Session(val question: String, val conversationId: String) {
        val events = ArrayList<Event>()
        var listener: Listener? = null
        var job: Job? = null
        var finished = false
    }

    /**
     * Keyed by role id. A finished session stays here until stopGenerating or the next
     * sendToServer replaces it, so its events can still be replayed after isGenerating turns
     * false.
     */
    private val sessions = ConcurrentHashMap<String, Session>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isGenerating(roleId: String): Boolean = sessions[roleId]?.let { !it.finished } ?: false

    fun getGeneratingQuestion(roleId: String): String? = sessions[roleId]?.takeIf { !it.finished }?.question

    /** Attaches [listener] to the role's session and replays what the session has recorded. */
    fun setListener(roleId: String, listener: Listener) {
        // With no session for the role, the listener is not stored and onStart is not called.
        val session = sessions[roleId] ?: return
        synchronized(session) {
            session.listener = listener
            listener.onStart()
            // The replay holds the lock, so a packet recorded at the same moment waits and is
            // delivered after the replay, with no gap and no duplicate.
            session.events.toList().forEach { deliver(listener, it) }
        }
    }

    fun stopGenerating(roleId: String) {
        // The session leaves the map first, then its job is cancelled. A cancelled job fails the
        // ensureActive check, so it records no End or Error.
        sessions.remove(roleId)?.job?.cancel()
    }

    /** Starts the request and returns at once; packets go to the listener set with [setListener]. */
    fun sendToServer(
        roleId: String,
        question: String,
        conversationId: String,
        chatParams: ChatParams,
        waitMessageId: String,
        userMessageId: String,
    ) {
        // Any running session of the role is dropped before the new one is stored.
        stopGenerating(roleId)
        val session = Session(question, conversationId)
        sessions[roleId] = session
        session.job = scope.launch {
            // runCatching turns every failure into null, including I/O errors, bad JSON and the
            // cancellation exception. ensureActive then rethrows only for a cancelled job, so any
            // other null becomes an Error event.
            val end = runCatching { stream(session, chatParams, userMessageId) }.getOrNull()
            ensureActive()
            record(session, end ?: Event.Error(conversationId))
        }
    }

    /** Reads the stream; returns its end event, or null when it stopped before the turn ended. */
    private suspend fun stream(session: Session, params: ChatParams, userMessageId: String): Event.End? {
        val connection = URL(HttpHost.hostUrl() + "chat/stream").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(Gson().toJson(params).toByteArray()) }
            // Any status other than 200 returns null, and the caller records Error.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            // Each non-blank line is one packet. Every line that is not turn_end is recorded as
            // Stream, including turn_start, message and unparsable lines.
            connection.inputStream.bufferedReader().useLines { lines ->
                for (line in lines) {
                    if (line.isBlank()) continue
                    if (MessageFilter.isTurnEnd(line)) {
                        // A turn_end packet without content returns null, which ends the session
                        // with an Error instead of an End.
                        val content = MessageFilter.parse(line)?.get("content")?.asString ?: return null
                        return endOfTurn(session, params, userMessageId, content)
                    }
                    record(session, Event.Stream(line))
                }
            }
            // When the body ends without a turn_end packet, the result is null and the session
            // ends with Error.
            return null
        } finally {
            // Runs on every exit, including the returns made from inside useLines.
            connection.disconnect()
        }
    }

    /** Stores the answered question, then builds the server message from the end packet. */
    private suspend fun endOfTurn(session: Session, params: ChatParams, userMessageId: String, content: String): Event.End {
        // The user's question is stored only once the answer has completed; a failed turn stores
        // nothing. The answer message built below is returned but not inserted here.
        ChatRepository.getInstance().insertChatMessage(
            ChatMessageInfo(
                conversationId = params.conversationId,
                messageItems = mutableListOf(ChatItem("text", params.question)),
                from = "user",
                taskId = userMessageId,
                state = "done"
            )
        )
        val answer = ChatMessageInfo(
            conversationId = params.conversationId,
            messageItems = mutableListOf(ChatItem("text", content)),
            from = "server",
            state = "done",
            question = session.question
        )
        return Event.End(params.conversationId, listOf(answer), content)
    }

    /**
     * Marks the session finished before storing a non-stream event, so isGenerating is already
     * false when the listener hears the end.
     */
    private fun record(session: Session, event: Event) {
        synchronized(session) {
            if (event !is Event.Stream) session.finished = true
            session.events.add(event)
            session.listener?.let { deliver(it, event) }
        }
    }

    private fun deliver(listener: Listener, event: Event) {
        when (event) {
            is Event.Stream -> listener.onStreamReceive(event.packet)
            is Event.End -> {
                // For an End event, onReceivedEnd always runs before onEnd.
                listener.onReceivedEnd(event.conversationId, event.messages)
                listener.onEnd(event.content, event.conversationId)
            }
            is Event.Error -> listener.onError(event.conversationId)
        }
    }

    /** Drops the recorded packets up to and including the end of the turn. */
    fun clearUntilEndByRole(roleId: String) = clearUntil(roleId) { it is Event.End }

    /** Drops the recorded packets up to and including the error. */
    fun clearUntilErrorByRole(roleId: String) = clearUntil(roleId) { it is Event.Error }

    /**
     * Removes everything up to and including the last matching event. For example, with events
     * [Stream, Stream, End], index is 2 and all three are cleared. With no match, nothing is
     * removed.
     */
    private fun clearUntil(roleId: String, last: (Event) -> Boolean) {
        val session = sessions[roleId] ?: return
        synchronized(session) {
            val index = session.events.indexOfLast(last)
            if (index >= 0) session.events.subList(0, index + 1).clear()
        }
    }
}
