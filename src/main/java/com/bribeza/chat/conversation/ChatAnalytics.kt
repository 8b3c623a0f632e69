package com.bribeza.chat.conversation

import android.content.Context
import android.util.Log
import com.bribeza.chat.data.response.RatioItem

private fun logEvent(event: String, vararg params: Pair<String, Any?>) {
    Log.d("ChatAnalytics", event + params.joinToString(prefix = " {", postfix = "}") { "${it.first}=${it.second}" })
}

/** Chat screen analytics events. The analytics SDK is outside the app: each event is logged. */
class ChatAnalytics {
    companion object {
        /** The chat was entered from [entrance]. */
        fun reportChatEnter(context: Context, entrance: String) = logEvent("chat_enter", "entrance" to entrance)

        /** A typed message was sent. */
        fun reportChatSend(context: Context, text: String) = logEvent("chat_send", "length" to text.length)

        /** The question list (inspiration button) was opened. */
        fun reportInspirationClick(context: Context) = logEvent("chat_inspiration_click")

        /** A suggestion chip was tapped. */
        fun reportSuggestClick(context: Context) = logEvent("chat_suggest_click")

        /** The back arrow was tapped. */
        fun reportChatBack(context: Context) = logEvent("chat_back")

        /** An AI-art picture was asked for. */
        fun reportAiArtCreate(context: Context, prompt: String, ratio: RatioItem, entrance: String, gender: Int, roleId: String) =
            logEvent("chat_ai_art_create", "ratio" to ratio.radio, "entrance" to entrance, "gender" to gender, "roleId" to roleId)
    }
}

/** Chat usage analytics events (logged, as above). */
class ChatUsageAnalytics {
    companion object {
        /** An AI-art picture is being saved. */
        fun reportAiArtSave(context: Context) = logEvent("chat_ai_art_save")

        /** The "free messages used up" reminder was shown. */
        fun reportTimesRemindShow(context: Context) = logEvent("chat_times_remind_show")

        /** A message was sent to [roleId]. */
        fun reportRoleMessage(context: Context, roleId: String) = logEvent("chat_role_message", "roleId" to roleId)

        /** The chat with [roleId] was entered. */
        fun reportRoleEnter(context: Context, roleId: String) = logEvent("chat_role_enter", "roleId" to roleId)
    }
}
