package com.bribeza.chat.conversation.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.PermissionUtils
import com.bribeza.base.util.showToast
import com.bribeza.chat.conversation.ConversationChatAdapter
import com.bribeza.chat.data.response.RatioItem
import com.bribeza.chat.utils.PictureSaveUtil
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [function] once the requested permissions are granted; a denial is ignored. */
class PermissionGrantedCallback internal constructor(
    private val function: () -> Unit
) : PermissionUtils.SimpleCallback {

    override fun onGranted() {
        function()
    }

    override fun onDenied() {}
}

/** Observer backed by a function; two instances are equal when they wrap the same function. */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality follows the wrapped function, so a new wrapper around the same function matches an
     * earlier one when observers are compared.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

internal fun createConversationAdapter(): ConversationChatAdapter = ConversationChatAdapter()

internal fun RoleConversationFragment.savePicture(url: String) {
    lifecycleScope.launch {
        PictureSaveUtil.savePicture(url)
        showToast("Saved successfully")
    }
}

internal fun RoleConversationFragment.sendAiArtPrompt() {
    // Ads are shown even when the prompt turns out blank and nothing is sent.
    showAds()
    val prompt = aiArtViewModel.prompt.value
    val ratio = aiArtViewModel.currRatio.value
    if (!prompt.isNullOrBlank()) {
        // With no ratio chosen, "1*1" is used. currInsId must already be set, or this throws.
        sendAiArtMessage(prompt, ratio ?: RatioItem("1*1"), aiArtViewModel.currInsId.value!!)
    }
}

internal fun RoleConversationFragment.showTaskSuccessBriefly() {
    lifecycleScope.launch {
        binding.taskSuccess.visibility = View.VISIBLE
        // Each call starts its own timer, so an earlier call can hide the banner before a later
        // call's ten seconds end.
        delay(10_000)
        binding.taskSuccess.visibility = View.GONE
    }
}

internal fun RoleConversationFragment.setTaskBeingGenerated() {
    binding.taskBeingGenerated.visibility = View.VISIBLE
    lifecycleScope.launch {
        delay(5_000)
        binding.taskBeingGenerated.visibility = View.GONE
    }
    // Scrolls to the most recent AI art message
    binding.viewSdTask.setOnClickListener {
        // The search runs from the newest item backwards. An empty list starts at -1 and never
        // scrolls.
        var position = adapter.currentList.size - 1
        while (position >= 0) {
            val item = adapter.currentList[position]
            val message = item.messageItems.firstOrNull()
            if (message != null && item.from == "server_ai_art") {
                binding.recyclerView.scrollToPosition(position)
                break
            }
            position--
        }
    }
}
