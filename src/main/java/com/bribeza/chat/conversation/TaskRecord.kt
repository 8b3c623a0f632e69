/*
 * Gson fills TaskRecord from the create and poll answers, mapping the JSON keys taskId and prompt
 * onto id and content. status starts as STATUS_PENDING.
 */
package com.bribeza.chat.conversation

import com.bribeza.chat.data.response.RatioItem
import com.google.gson.annotations.SerializedName

/** One text-to-image task as the server reports it (create and poll answers). */
class TaskRecord(
    @SerializedName("taskId") var id: String = "",
    var status: String = STATUS_PENDING,
    var progress: Int = 0,
    var urls: List<String> = emptyList(),
    @SerializedName("prompt") var content: String? = null,
    var ratio: String? = null,
    var inspirationId: String? = null
) {
    /**
     * Built again on every read; a null ratio falls back to RatioItem 1*1.
     */
    val ratioItem: RatioItem
        get() = ratio?.let { RatioItem(it) } ?: RatioItem.defaultRatio()

    companion object {
        const val STATUS_PENDING = "pending"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "failed"
    }
}
