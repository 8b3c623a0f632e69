package com.bribeza.chat.model

import com.bribeza.networklibrary.http.HttpClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bribeza.chat.conversation.TaskRecord
import com.bribeza.chat.data.response.AiArtInspiration
import com.bribeza.chat.data.response.RatioItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.util.UUID

/**
 * AI-art state shared by the prompt dialog and its host (activity-scoped): the prompt, the ratio
 * and inspiration chosen, the role's inspirations, and the text-to-image tasks on the server.
 */
class AIArtViewModel : ViewModel() {

    companion object {
        /** Time between two polls of a task (a delay on the caller's dispatcher). */
        private const val POLL_INTERVAL_MS = 1000L
    }

    private val gson = Gson()

    private val _prompt = MutableLiveData("")
    val prompt: LiveData<String> get() = _prompt

    private val _currRatio = MutableLiveData(RatioItem.defaultRatio())
    val currRatio: LiveData<RatioItem> get() = _currRatio

    private val _currInsId = MutableLiveData<String?>()
    val currInsId: LiveData<String?> get() = _currInsId

    val ratioList: LiveData<List<RatioItem>> =
        MutableLiveData(listOf("1*1", "3*4", "4*3", "9*16").map { RatioItem(it) })

    private val _recommendInspirations = MutableLiveData<List<AiArtInspiration>>(emptyList())
    val recommendInspirations: LiveData<List<AiArtInspiration>> get() = _recommendInspirations

    /** Tasks still being polled; a Create while one runs goes to the dialog's hasBeingGenerated. */
    private val pendingTaskIds = mutableSetOf<String>()

    fun hasPendingTask(): Boolean = pendingTaskIds.isNotEmpty()

    fun updatePrompt(prompt: String) {
        _prompt.value = prompt
    }

    fun updateInsId(insId: String?) {
        _currInsId.value = insId
    }

    fun selectedRatio(ratioItem: RatioItem) {
        _currRatio.value = ratioItem
    }

    fun randomInspiration(): AiArtInspiration? = _recommendInspirations.value?.randomOrNull()

    /** Loads the inspirations of a role's tag; the list is empty when they cannot be had. */
    fun fetchRecommendInspiration(tagId: String) {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {
                request("aiart/inspirations?tagId=" + URLEncoder.encode(tagId, "UTF-8"), null)
            }
            _recommendInspirations.value =
                data?.let { gson.fromJson(it, Array<AiArtInspiration>::class.java).toList() } ?: emptyList()
        }
    }

    /**
     * Creates a task for [prompt] (the dialog's prompt unless given) and emits it, then each poll
     * until it succeeds or fails. A request that fails gives one FAILED record with a local id.
     */
    fun newTxt2ImgTask(
        inspirationId: String?,
        ratioItem: RatioItem?,
        prompt: String = this.prompt.value.orEmpty()
    ): Flow<TaskRecord> = flow {
        val ratio = (ratioItem ?: RatioItem.defaultRatio()).radio
        val body = JsonObject().apply {
            addProperty("prompt", prompt)
            addProperty("ratio", ratio)
            addProperty("inspirationId", inspirationId)
        }
        val created = withContext(Dispatchers.IO) { request("aiart/txt2img", body) }
            ?.let { gson.fromJson(it, TaskRecord::class.java) }
            ?: TaskRecord(UUID.randomUUID().toString(), TaskRecord.STATUS_FAILED, 0, emptyList(), prompt, ratio, inspirationId)
        emitAll(track(created))
    }

    /** One flow per stored task id: the task's state now, then each poll until it ends. */
    fun checkTaskRecord(taskIds: List<String>): List<Flow<TaskRecord>> = taskIds.map { taskId ->
        flow { emitAll(track(poll(TaskRecord(taskId)))) }
    }

    private fun track(first: TaskRecord): Flow<TaskRecord> = flow {
        var record = first
        pendingTaskIds.add(record.id)
        try {
            emit(record)
            while (record.status == TaskRecord.STATUS_PENDING) {
                delay(POLL_INTERVAL_MS)
                record = poll(record)
                emit(record)
            }
        } finally {
            pendingTaskIds.remove(record.id)
        }
    }

    /** The task's state on the server; an unknown task or a failed request counts as FAILED. */
    private suspend fun poll(last: TaskRecord): TaskRecord =
        withContext(Dispatchers.IO) { request("aiart/task/" + last.id, null) }
            ?.let { gson.fromJson(it, TaskRecord::class.java) }
            ?: TaskRecord(last.id, TaskRecord.STATUS_FAILED, last.progress, emptyList(), last.content, last.ratio, last.inspirationId)

    /** GET (or POST [body]) on the backend; the envelope's data, or null when it is not a success. */
    private fun request(path: String, body: JsonObject?): JsonElement? = HttpClient.getInstance()
        .execute<JsonElement>(if (body == null) "GET" else "POST", path, null, body, JsonElement::class.java).getData()
}
