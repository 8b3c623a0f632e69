/*
 * Holds one role's chat transcript as a LiveData list of ChatMessageInfo and keeps it in step with
 * ChatRepository and MessageHelper. For a text question, sendMessage appends a user entry and a
 * "wait" placeholder. sendMessageToServer then hands the question to MessageHelper and registers a
 * listener whose callbacks rewrite the list on Main: stream deltas fill the placeholder,
 * onReceivedEnd swaps it for the final messages, and onError turns it into a failed reply.
 * checkMessage reattaches to an answer the helper is already generating for the role, and
 * updateAiArtTask drives "server_ai_art" cards by task id. curConversation must be set by
 * initConversation or resetAndNewConversation before sends and AI-art inserts take effect. Every
 * change copies the current list, edits it and reassigns it, but the entries themselves are shared
 * and are often mutated in place.
 */
package com.bribeza.chat.conversation

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bribeza.chat.data.ConversationIds
import com.bribeza.chat.data.RoleIcons
import com.bribeza.chat.data.entity.ChatConversation
import com.bribeza.chat.data.entity.ChatConversationsCombo
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.repository.ChatRepository
import com.bribeza.chat.data.request.ChatParams
import com.bribeza.chat.data.response.ChatItem
import com.bribeza.chat.data.response.RatioItem
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.model.ChatUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class ConversationViewModel(private val store: SavedStateHandle) : ViewModel() {
    private val TAG = ConversationViewModel::class.java.simpleName

    /**
     * Conversation that new messages are tagged with and saved under. It is null until
     * initConversation or createNewConversation sets it, and sendMessage, sendAiArtMessage and
     * insertAiArtServerMessage return early while it is null.
     */
    var curConversation: ChatConversation? = null

    /**
     * Backed by the SavedStateHandle key "roleInfo", so it survives process recreation. Without a
     * stored value, each read builds a new RoleItem, so field writes on the result are lost unless
     * the whole item is assigned back.
     */
    var roleInfo: RoleItem
        get() {
            return store["roleInfo"] ?: RoleItem()
        }
        set(value) {
            store["roleInfo"] = value
        }

    /**
     * Marks a text or art answer in progress and is not observable, so callers must poll it.
     * sendMessageToServer sets it from an IO coroutine, and every other write happens on Main.
     */
    var makingAnswer: Boolean = false
    /**
     * Carries the time of the last role-list change. Observers react to the value changing, and 0
     * means never set.
     */
    val refreshChatUserListFlow = MutableLiveData(0L)
    private val _messageLiveData = MutableLiveData<List<ChatMessageInfo>>()

    private val _chatUserList = ArrayList<ChatUserInfo>()
    val chatUserList: List<ChatUserInfo>
        get() = _chatUserList

    /**
     * Replaces the role list wholesale. postValue lets this run off the main thread, and only
     * non-null, non-empty icons are preloaded.
     */
    fun setChatRoleList(
        list: List<ChatUserInfo>
    ) {
        _chatUserList.clear()
        _chatUserList.addAll(list)
        refreshChatUserListFlow.postValue(System.currentTimeMillis())
        val icons = list.mapNotNull { it.roleInfo?.roleIcon }
            .filter { it.isNotEmpty() }
        RoleIcons.preload(icons)
    }

    val messageLiveData: LiveData<List<ChatMessageInfo>>
        get() = _messageLiveData

    /**
     * Returns false only when the last entry is the "new_conversation" marker or a "preset" entry,
     * and true for an empty or null list. Example: with [..., new_conversation] it returns false,
     * so resetAndNewConversation does nothing and a second empty conversation is never opened.
     */
    private fun checkConversationStarted(): Boolean {
        val lastMessage = _messageLiveData.value?.lastOrNull()
        return lastMessage == null || (
                lastMessage.from != "new_conversation"
                        && lastMessage.from != "preset"
                )
    }

    fun resetAndNewConversation() {
        if (checkConversationStarted().not()) {
            return
        }
        // The block runs after the new conversation is saved and made current, so the marker lands
        // after the switch.
        createNewConversation {
            val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
            list.add(
                ChatMessageInfo(
                    conversationId = "",
                    messageItems = mutableListOf(),
                    from = "new_conversation"
                )
            )
            _messageLiveData.value = list
        }
    }

    /**
     * Makes a fresh id, saves it with an empty title, makes it current, then calls back. The work
     * is launched on Main rather than run inline, so curConversation is still unchanged when this
     * returns.
     */
    private fun createNewConversation(callback: (ChatConversation) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            val conversationId = ConversationIds.newConversationId()
            ChatRepository.getInstance().saveConversation(
                roleTitle = "",
                roleId = roleInfo.roleId,
                conversationId = conversationId
            )
            curConversation = ChatConversation(
                conversationId = conversationId,
                roleId = roleInfo.roleId,
                title = ""
            )
            callback(curConversation!!)
        }
    }

    @MainThread
    private fun appendRetryResponseMessage(question: String, conversationId: String) {
    }

    /**
     * 若该角色仍有未完成的回答，补上占位消息并重新监听回答结果。
     */
    internal fun checkMessage() {
        // Nothing happens unless the helper reports a generation for this role and still holds its
        // question.
        if (MessageHelper.isGenerating(roleInfo.roleId)) {
            val question = MessageHelper.getGeneratingQuestion(roleInfo.roleId) ?: return
            makingAnswer = true
            val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
            list.add(
                ChatMessageInfo(
                    conversationId = "",
                    messageItems = mutableListOf(ChatItem("text", question)),
                    from = "user"
                )
            )
            // An empty text item in state "generating" gives streamed deltas a target, because
            // appendDeltaToMessage writes into the last entry.
            val serverMessage = ChatMessageInfo(
                conversationId = "",
                messageItems = mutableListOf(ChatItem("text", "")),
                from = "server"
            )
            serverMessage.state = "generating"
            list.add(serverMessage)
            _messageLiveData.value = list
            // Exceptions from setListener are discarded, and the placeholders added above stay in
            // the list.
            runCatching {
                MessageHelper.setListener(
                    roleId = roleInfo.roleId,
                    listener = object : MessageHelper.Listener {
                        override fun onStart() {
                        }

                        override fun onStreamReceive(message: String) {
                            viewModelScope.launch(Dispatchers.Main) {
                                val messages = _messageLiveData.value?.toMutableList() ?: mutableListOf()
                                // Packets without a token payload are ignored and trigger no
                                // repost.
                                val delta = MessageFilter.extractTokenPayload(message) ?: return@launch
                                MessageFilter.appendDeltaToMessage(messages.lastOrNull(), delta)
                                _messageLiveData.value = messages
                            }
                        }

                        override fun onReceivedEnd(
                            conversationId: String,
                            messageList: List<ChatMessageInfo>
                        ) {
                            // Generation is marked stopped before the hop to Main, so it ends even
                            // if the list update runs later.
                            MessageHelper.stopGenerating(roleInfo.roleId)
                            viewModelScope.launch(Dispatchers.Main) {
                                if (messageList.isEmpty()) {
                                    onMessageReceivedError(question, conversationId)
                                    return@launch
                                }
                                val messages = _messageLiveData.value?.toMutableList() ?: mutableListOf()
                                // Drops the rebuilt question and placeholder, back to the turn
                                // start, before the final messages are appended.
                                clearLastQuestionAnswer(messages)
                                messages.addAll(messageList)
                                _messageLiveData.value = messages
                            }
                        }

                        override fun onEnd(message: String, conversationId: String) {
                            // The flag is cleared here and again on Main through messageReceived.
                            makingAnswer = false
                            messageReceived()
                        }

                        override fun onError(conversationId: String) {
                            MessageHelper.stopGenerating(roleInfo.roleId)
                            onMessageReceivedError(question, conversationId)
                        }
                    }
                )
            }
        }
    }

    /**
     * The callbacks capture question and waitMessageId, so the placeholder is found by its taskId
     * rather than by its position in the list.
     */
    private fun sendMessageToServer(
        question: String,
        conversation: ChatConversation,
        userMessageId: String,
        waitMessageId: String
    ) {
        // This runs on IO; list updates from the listener run on Main, one packet at a time in the
        // order they arrive, so each reads the list the one before it set.
        viewModelScope.launch(Dispatchers.IO) {
            makingAnswer = true
            MessageHelper.sendToServer(
                roleId = roleInfo.roleId,
                question = question,
                conversationId = conversation.conversationId,
                chatParams = getChatParams(question, conversation.conversationId),
                waitMessageId = waitMessageId,
                userMessageId = userMessageId,
            )
            MessageHelper.setListener(
                roleId = roleInfo.roleId,
                listener = object : MessageHelper.Listener {
                    override fun onStart() {
                    }

                    override fun onStreamReceive(message: String) {
                        viewModelScope.launch(Dispatchers.Main) {
                            val messages = _messageLiveData.value?.toMutableList() ?: mutableListOf()
                            // This is null once the placeholder is gone, for example after
                            // resendWhenError removed it.
                            val waitMessage = MessageFilter.findWaitMessage(messages, waitMessageId)
                            // 追加新消息内容，支持增量
                            var shouldPost = true
                            // stream流式收到的思考过程文本
                            val delta = MessageFilter.extractTokenPayload(message)
                            if (delta != null) {
                                // The first delta needs an item to append to, because sendMessage
                                // creates the placeholder with no items.
                                if (waitMessage != null && waitMessage.messageItems.size == 0) {
                                    waitMessage.messageItems.add(ChatItem("text", ""))
                                }
                                MessageFilter.appendDeltaToMessage(waitMessage, delta)
                            } else if (MessageFilter.isTurnStart(message)) {
                                // 跳过请求起始包，但仍保留用户问题
                            } else if (MessageFilter.isTurnEnd(message)) {
                                // 收到结束包，完成的消息在 onReceivedEnd 中处理
                            } else if (message.contains("\"id\":\"user_message\"")) {
                                //原始response 只有一个空，不展示
                            } else {
                                // Unrecognised packets change nothing visible, so the list is not
                                // reposted for them.
                                shouldPost = false
                            }
                            // The wait entry stays, showing the streamed text, until onReceivedEnd
                            // swaps it for the final messages or onError for the failed reply.
                            if (shouldPost) {
                                _messageLiveData.value = messages
                            }
                        }
                    }

                    override fun onReceivedEnd(
                        conversationId: String,
                        messageList: List<ChatMessageInfo>
                    ) {
                        viewModelScope.launch(Dispatchers.Main) {
                            val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
                            // Clears the helper's buffered state for this role before the
                            // placeholder is swapped out.
                            MessageHelper.clearUntilEndByRole(roleInfo.roleId)
                            val waitMessage = MessageFilter.findWaitMessage(list, waitMessageId)
                            // If the placeholder is already missing, waitMessage is null and this
                            // remove changes nothing.
                            list.remove(waitMessage)
                            list.addAll(messageList)
                            // Only "server" entries are written to the database here, and the
                            // other returned entries stay in memory only.
                            for (msg in messageList) {
                                if (msg.from == "server") {
                                    insertMessage(msg)
                                }
                            }
                            _messageLiveData.value = list
                            YoloDbOpHelper.flushMessageChange(true, conversation.title)
                        }

                    }

                    override fun onEnd(message: String, conversationId: String) {
                        // makingAnswer is cleared only through messageReceived here, so it stays
                        // true until that Main coroutine runs.
                        messageReceived()
                    }

                    override fun onError(conversationId: String) {
                        // Clears the role's pending state in the helper, then turns the
                        // placeholder into a failed reply.
                        MessageHelper.clearUntilErrorByRole(roleId = roleInfo.roleId)
                        onMessageReceivedError(question, conversationId)
                    }
                }
            )
        }
    }

    /**
     * Returns false and adds nothing when no conversation is current. The two random ids tie the
     * user entry and the placeholder to the server callbacks.
     */
    fun sendMessage(message: String): Boolean {
        val conversation = curConversation ?: return false
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        val userMessageId = UUID.randomUUID().toString()
        val waitMessageId = UUID.randomUUID().toString()

        // State "empty" marks the question as unconfirmed, and resendWhenError removes entries in
        // that state.
        list.add(
            ChatMessageInfo(
                conversationId = conversation.conversationId,
                messageItems = mutableListOf(ChatItem("text", message)),
                from = "user",
                taskId = userMessageId,
                state = "empty"
            )
        )
        list.add(
            ChatMessageInfo(
                conversationId = conversation.conversationId,
                messageItems = mutableListOf(),
                from = "wait",
                taskId = waitMessageId
            )
        )
        _messageLiveData.value = list
        sendMessageToServer(
            question = message,
            conversation = conversation,
            userMessageId = userMessageId,
            waitMessageId = waitMessageId
        )
        return true
    }

    internal fun messageReceived() {
        // Hops to Main so the flag is written on the same thread as the list updates.
        viewModelScope.launch(Dispatchers.Main) {
            makingAnswer = false
        }
    }

    private fun getChatParams(question: String, conversationId: String): ChatParams {
        return ChatParams(
            question = question,
            conversationId = conversationId,
            roleId = roleInfo.roleId,
        )
    }

    /**
     * Looks only at the last entry. A "server" entry is marked "fail" and keeps any partial text.
     * A "wait" entry is replaced by a failed server entry reading roleType plus " did not
     * respond", which keeps the question for a retry. Any other entry is left as it is, but the
     * list is still reposted.
     */
    internal fun onMessageReceivedError(question: String, conversationId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            makingAnswer = false
            val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
            if (list[list.size - 1].from == "server") {
                list[list.size - 1].state = "fail"
            } else if (list[list.size - 1].from == "wait") {
                list.removeAt(list.size - 1)
                list.add(
                    ChatMessageInfo(
                        conversationId = conversationId,
                        messageItems = mutableListOf(
                            ChatItem("text", roleInfo.roleType + " did not respond")
                        ),
                        from = "server",
                        question = question,
                        state = "fail"
                    )
                )
            }
            _messageLiveData.value = list
        }
    }

    /**
     * Loads every stored conversation for the role, makes the first one current, and publishes the
     * marker plus the messages in state "done" from all conversations, in repository order.
     */
    fun initConversation(callback: (List<ChatConversationsCombo>) -> Unit) {
        val roleId = roleInfo.roleId
        val messages = mutableListOf<ChatMessageInfo>()
        viewModelScope.launch(Dispatchers.Main) {
            val conversations = ChatRepository.getInstance().loadAllConversations(roleId)
            if (conversations.isEmpty()) {
                // With no stored conversations, a new one is created. Its coroutine runs after
                // this block, so curConversation is still null at the callback below.
                createNewConversation {}
            } else {
                curConversation = conversations.firstOrNull()?.conversation
            }
            // checkConversationStarted reads the list before postValue replaces it. On a first
            // load the value is null, which gives true, so the marker heads the stored messages.
            if (conversations.isEmpty() || checkConversationStarted()) {
                messages.add(
                    ChatMessageInfo(
                        conversationId = "",
                        messageItems = mutableListOf(),
                        from = "new_conversation"
                    )
                )
            }
            if (conversations.isNotEmpty()) {
                conversations.forEach {
                    messages.addAll(it.messages.filter {
                        it.state == "done"
                    })
                }
            }
            _messageLiveData.postValue(messages)
            // The callback receives the loaded list, which is empty when a new conversation was
            // just created.
            callback(conversations)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends any generation the helper still runs for this role when the ViewModel is destroyed.
        MessageHelper.stopGenerating(roleInfo.roleId)
    }

    /**
     * 从列表末尾依次移除消息，直到并包括上一轮的起始消息，返回被移除消息的 id。
     */
    internal fun clearLastQuestionAnswer(list: MutableList<ChatMessageInfo>): MutableList<Long> {
        // Example: for [A, start, x, y], it removes y, x and start, leaves [A] and returns the ids
        // of y, x and start in that order. With no turn start in the list, it empties the list.
        val removeIds = mutableListOf<Long>()
        var message = list.lastOrNull()
        while (message != null && MessageFilter.isTurnStart(message).not()) {
            removeIds.add(message.id)
            list.removeLast()
            message = list.lastOrNull()
        }
        // This check prevents removing from a list that the loop already emptied.
        if (message != null && MessageFilter.isTurnStart(message)) {
            removeIds.add(message.id)
            list.removeLast()
        }
        return removeIds
    }

    /**
     * 将AI绘图消息插入到消息列表中。
     *
     * 此方法创建一个包含提示词的文本项，并将其作为新的消息插入到现有的消息列表的末尾。
     * 新的消息会被标记为来自AI绘图的服务器，并存储在数据库中。
     */
    fun insertAiArtServerMessage(prompt: String, ratioItem: RatioItem, inspirationId: String,taskId: String, state: String = "empty") {
        // The local copy shadows the property, so the rest of the method works with one non-null
        // value.
        val curConversation = curConversation?:return
        // The task id goes on the first item, because every AI-art lookup in this class matches on
        // messageItems.first().taskId.
        val messageItems = mutableListOf(
            ChatItem("text", prompt, taskId = taskId, radio = ratioItem.radio, inspirationId = inspirationId)
        )
        val message =
            ChatMessageInfo(
                conversationId = curConversation.conversationId,
                messageItems = messageItems,
                from = "server_ai_art",
                state = state,
            )
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        list.add(message)
        // The database insert is launched, not awaited, and the list shows the card right away.
        insertMessage(message)
        _messageLiveData.value = list
    }

    /**
     * 修改服务端Ai绘图消息的图片信息。
     * 此函数遍历消息列表，找到与给定taskId匹配的Ai绘图消息，然后更新其图片信息。
     *
     * @param taskId 唯一标识Ai绘图任务的ID。
     * @param url 新的图片地址。
     * @return 修改的消息在列表中的索引。如果未找到匹配的消息，则返回-1。
     */
    fun modifyAiArtMessageImage(taskId: String, url: String): Int {
        // Updates the first item's url in place, persists it asynchronously, reposts the copied
        // list and returns the index of the first matching card, or -1 when none matches.
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        for (i in 0 until list.size) {
            var item = list[i]
            if (item.from == "server_ai_art" && item.messageItems.first().taskId == taskId) {
                item.messageItems.first().url = url
                viewModelScope.launch(Dispatchers.Main) {
                    ChatRepository.getInstance().updateMessage(item)
                }
                _messageLiveData.value = list
                return i
            }
        }
        return -1
    }

    /**
     * 更新AI艺术消息的状态。
     *
     * @param taskId 需要更新的任务ID。
     * @param state 新的状态值。
     * @return 返回被更新消息的索引，如果没有找到对应的任务ID，则返回-1。
     */
    fun updateAiArtMessageState(taskId: String, state: String): Int {
        // Sets the card's state in place, persists it and reposts. It returns the card's index, or
        // -1 when no card matches.
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        for (i in 0 until list.size) {
            var item = list[i]
            if (item.from == "server_ai_art" && item.messageItems.first().taskId == taskId) {
                item.state = state
                viewModelScope.launch(Dispatchers.Main) {
                    ChatRepository.getInstance().updateMessage(item)
                }
                _messageLiveData.value = list
                return i
            }
        }
        return -1
    }

    /**
     * Used on resend so the existing card follows the new task id. It returns the card's index, or
     * -1 when no card has the old id.
     */
    fun updateAiArtMessageTaskId(oldTaskId: String, newTaskId: String): Int {
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        for (i in 0 until list.size) {
            var item = list[i]
            if (item.from == "server_ai_art" && item.messageItems.first().taskId == oldTaskId) {
                item.messageItems.first().taskId = newTaskId
                viewModelScope.launch(Dispatchers.Main) {
                    ChatRepository.getInstance().updateMessage(item)
                }
                _messageLiveData.value = list
                return i
            }
        }
        return -1
    }

    /**
     * Progress lives in extra as a string and is not saved to the database. A repost happens only
     * when the value changes. Example: reporting 40 twice returns the index once, then -1.
     */
    fun updateAiArtMessageProgress(taskId: String, progress: Int): Int {
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        for (i in 0 until list.size) {
            if (list[i].from == "server_ai_art") {
                if (list[i].messageItems.first().taskId == taskId) {
                    if (list[i].extra != progress.toString()) {
                        list[i].extra = progress.toString()
                        _messageLiveData.value = list
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * 插入用户的Ai绘图消息。
     * 该方法将用户的Ai绘图消息加入消息列表并存入数据库，随后执行回调。
     *
     * @param prompt 用户输入的提示词。
     */
    fun sendAiArtMessage(
        prompt: String,
        ratioItem: RatioItem,
        inspirationId: String,
        callback: () -> Unit
    ) {
        // The user card carries no task id. The callback runs synchronously after the list is
        // reposted, while the database insert may still be pending.
        val conversation = curConversation ?: return
        val messageItems = mutableListOf(
            ChatItem("text", prompt, radio = ratioItem.radio)
        )
        val message = ChatMessageInfo(
            conversationId = conversation.conversationId,
            messageItems = messageItems,
            from = "user_ai_art",
        )
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        list.add(message)
        insertMessage(message)
        _messageLiveData.value = list
        callback()
    }

    /**
     * Removes every entry in state "empty" or "fail", anywhere in the list. This includes
     * questions added by sendMessage and failed replies. The database is not touched.
     */
    fun resendWhenError() {
        val list = _messageLiveData.value?.toMutableList() ?: mutableListOf()
        // 移除所有状态为 empty 或 fail 的消息
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val message = iterator.next()
            if (message.state == "empty" || message.state == "fail") {
                iterator.remove()
            }
        }
        _messageLiveData.value = list
    }

    /**
     * 插入消息到数据库
     */
    internal fun insertMessage(message: ChatMessageInfo) {
        // Fire-and-forget, so callers do not wait for the row to exist.
        viewModelScope.launch(Dispatchers.Main) {
            ChatRepository.getInstance().insertChatMessage(message)
        }
    }

    /**
     * Routes one state of a text-to-image task to its card. The first PENDING shows the card as
     * generating: a resend moves the old card to the new task id, a stored task (oldTaskId == its
     * id) shows its stored card again, anything else gets a new card. Later PENDINGs give the
     * progress, SUCCESS puts the image on the card and FAILED marks it failed.
     */
    suspend fun updateAiArtTask(
        result: TaskRecord,
        isFirst: Boolean,
        isResend: Boolean,
        prompt: String,
        ratioItem: RatioItem?,
        inspirationId: String?,
        oldTaskId: String
    ) {
        val taskId = result.id
        if (isFirst) {
            // Only the first report sets the flag, and only when the task is still pending.
            if (result.status == TaskRecord.STATUS_PENDING) makingAnswer = true
            // Checks whether a card for this task id is already on screen, so a repeated first
            // report adds no duplicate.
            val shown = _messageLiveData.value.orEmpty().any {
                it.from == "server_ai_art" && it.messageItems.firstOrNull()?.taskId == taskId
            }
            if (isResend) {
                updateAiArtMessageTaskId(oldTaskId, taskId)
            } else if (!shown) {
                // The database is searched only when oldTaskId equals the task id. Example: with
                // old id "t1" and result id "t1" not shown, the stored "t1" card is appended. With
                // old id "t0" and result id "t1", a new card is created instead.
                val stored = if (oldTaskId != taskId) null else
                    ChatRepository.getInstance().loadAllConversations(roleInfo.roleId).flatMap { it.messages }
                        .firstOrNull { it.from == "server_ai_art" && it.messageItems.firstOrNull()?.taskId == taskId }
                if (stored != null) {
                    // The stored card is appended without insertMessage because it already has a
                    // database row.
                    _messageLiveData.value = _messageLiveData.value.orEmpty() + stored
                } else {
                    insertAiArtServerMessage(prompt, ratioItem ?: RatioItem.defaultRatio(), inspirationId.orEmpty(),
                        taskId, ChatMessageInfo.MESSAGE_STATE_GENERATING)
                }
            }
        }
        when (result.status) {
            TaskRecord.STATUS_PENDING -> {
                // A first pending report forces "generating" even on a stored card that was saved
                // as failed.
                if (isFirst) updateAiArtMessageState(taskId, ChatMessageInfo.MESSAGE_STATE_GENERATING)
                updateAiArtMessageProgress(taskId, result.progress)
            }
            TaskRecord.STATUS_SUCCESS -> {
                makingAnswer = false
                // Only the first returned url is used. With no urls, the state is still set to
                // success.
                result.urls.firstOrNull()?.let { modifyAiArtMessageImage(taskId, it) }
                updateAiArtMessageState(taskId, ChatMessageInfo.MESSAGE_STATE_SUCCESS)
            }
            TaskRecord.STATUS_FAILED -> {
                makingAnswer = false
                updateAiArtMessageState(taskId, ChatMessageInfo.MESSAGE_STATE_FAILED)
            }
        }
    }

    /** The newest AI-art card that has no image yet (generating or failed), or null. */
    private fun lastNoFinishAiArtMessage(): ChatMessageInfo? = _messageLiveData.value?.lastOrNull {
        it.from == "server_ai_art" && it.messageItems.firstOrNull()?.url.isNullOrBlank() &&
                (it.state == ChatMessageInfo.MESSAGE_STATE_GENERATING || it.state == ChatMessageInfo.MESSAGE_STATE_FAILED)
    }

    /** The unfinished card's task (prompt, ratio, inspiration), to generate it again. */
    fun getLastTaskRecord(): TaskRecord? {
        // Rebuilds a task from the newest unfinished card, and returns null when no such card
        // exists.
        val message = lastNoFinishAiArtMessage() ?: return null
        val item = message.messageItems.first()
        // Example: a failed card with extra "40" gives STATUS_FAILED with progress 40, and a
        // missing or non-numeric extra gives progress 0.
        val status = if (message.state == ChatMessageInfo.MESSAGE_STATE_FAILED) TaskRecord.STATUS_FAILED else TaskRecord.STATUS_PENDING
        // The prompt comes from the item's content. The url list is empty because the card has no
        // image yet.
        return TaskRecord(item.taskId, status, message.extra?.toIntOrNull() ?: 0, emptyList(), item.content, item.radio, item.inspirationId)
    }

    /** Drops the unfinished card from the list and from the database. */
    fun deleteLastNoFinishMessage() {
        val message = lastNoFinishAiArtMessage() ?: return
        // The list minus operator removes only the first entry equal to the card. The database
        // delete runs asynchronously after the repost.
        _messageLiveData.value = _messageLiveData.value.orEmpty() - message
        viewModelScope.launch(Dispatchers.Main) {
            ChatRepository.getInstance().deleteMessage(message)
        }
    }
}
