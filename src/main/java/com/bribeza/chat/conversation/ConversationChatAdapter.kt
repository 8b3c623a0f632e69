/*
 * A ListAdapter for chat messages. It maps each message's "from" string to one of six row types
 * and binds only the message's first item. Taps call callbacks that the screen registers through
 * the setters. AI-art cards switch between generating, done and failed from the message's state
 * and url. User and server rows show plain text, and a server row becomes tappable when its text
 * holds a link.
 */
package com.bribeza.chat.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.R
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bumptech.glide.Glide
import com.fast.vpn.databinding.ItemChatWaitBinding

/**
 * The chat's message list, one row type per message origin ("from"): user and server bubbles,
 * the new-conversation divider, the wait row, AI-art cards and role photos.
 */
class ConversationChatAdapter : ListAdapter<ChatMessageInfo, RecyclerView.ViewHolder>(DIFF) {
    /**
     * Each callback is nullable and invoked with ?., so a tap on a row whose callback was never
     * set does nothing.
     */
    private var onAiArtPictureClick: ((String) -> Unit)? = null
    private var onAiArtPictureSave: ((String) -> Unit)? = null
    private var onAiArtGoTry: (() -> Unit)? = null
    private var onResend: ((ChatMessageInfo) -> Unit)? = null
    private var onPhotoClick: ((ChatMessageInfo) -> Unit)? = null
    private var onUrlClick: ((String) -> Unit)? = null

    fun setOnAiArtPictureClickListener(listener: (String) -> Unit) { onAiArtPictureClick = listener }
    fun setOnAiArtPictureSaveListener(listener: (String) -> Unit) { onAiArtPictureSave = listener }
    fun setOnAiArtGoTryListener(listener: () -> Unit) { onAiArtGoTry = listener }
    fun setResendListener(listener: (ChatMessageInfo) -> Unit) { onResend = listener }
    fun setPhotoClickListener(listener: (ChatMessageInfo) -> Unit) { onPhotoClick = listener }
    fun setUrlClickListener(listener: (String) -> Unit) { onUrlClick = listener }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view)
    private class WaitHolder(val binding: ItemChatWaitBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * "user_ai_art" shares the user bubble, and any unlisted from value falls back to the server
     * layout.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position).from) {
        "user", "user_ai_art" -> TYPE_USER
        "new_conversation" -> TYPE_DIVIDER
        "wait" -> TYPE_WAIT
        "server_ai_art" -> TYPE_AI_ART
        "photo" -> TYPE_PHOTO
        else -> TYPE_SERVER // server, preset, retry_response
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the wait row uses view binding. The other layouts are plain inflations looked up
        // with findViewById when bound.
        if (viewType == TYPE_WAIT) return WaitHolder(ItemChatWaitBinding.inflate(inflater, parent, false))
        val layout = when (viewType) {
            TYPE_USER -> R.layout.item_chat_user
            TYPE_DIVIDER -> R.layout.item_chat_divider
            TYPE_AI_ART -> R.layout.item_chat_ai_art
            TYPE_PHOTO -> R.layout.item_chat_photo
            else -> R.layout.item_chat_server
        }
        return RowHolder(inflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = getItem(position)
        // An empty messageItems list gives a null item. The rows then show empty text, or the
        // default waiting string.
        val item = message.messageItems.firstOrNull()
        val view = holder.itemView
        when (holder.itemViewType) {
            // Null or empty content, for example "", shows R.string.chat_waiting.
            TYPE_WAIT -> (holder as WaitHolder).binding.tvContent.text =
                item?.content?.takeIf { it.isNotEmpty() } ?: view.context.getString(R.string.chat_waiting)
            TYPE_DIVIDER -> Unit
            TYPE_AI_ART -> bindAiArt(view, message)
            TYPE_PHOTO -> {
                val photo = view.findViewById<ImageView>(R.id.iv_photo)
                // The photo is loaded only when content is present, but the click listener is
                // always set and passes the whole message.
                item?.content?.let { Glide.with(photo).load(it).into(photo) }
                photo.setOnClickListener { onPhotoClick?.invoke(message) }
            }
            else -> {
                val text = item?.content.orEmpty()
                view.findViewById<TextView>(R.id.tv_content).text = text
                val url = URL.find(text)?.value
                // Holders are recycled, so setting null clears a link listener left over from a
                // previous row.
                view.setOnClickListener(if (url == null) null else View.OnClickListener { onUrlClick?.invoke(url) })
            }
        }
    }

    private fun bindAiArt(view: View, message: ChatMessageInfo) {
        val item = message.messageItems.firstOrNull()
        val url = item?.url
        // With state FAILED, the card shows only resend and the failed text, even if a url is
        // present.
        val failed = message.state == ChatMessageInfo.MESSAGE_STATE_FAILED
        view.findViewById<TextView>(R.id.tv_prompt).text = item?.content
        val image = view.findViewById<ImageView>(R.id.iv_art)
        val state = view.findViewById<TextView>(R.id.tv_state)
        val save = view.findViewById<View>(R.id.tv_save)
        val resend = view.findViewById<View>(R.id.tv_resend)
        val goTry = view.findViewById<View>(R.id.tv_go_try)
        // done needs a non-failed message with a non-blank url. Anything else counts as still
        // generating.
        val done = !failed && !url.isNullOrBlank()
        image.visibility = if (done) View.VISIBLE else View.GONE
        save.visibility = image.visibility
        goTry.visibility = image.visibility
        resend.visibility = if (failed) View.VISIBLE else View.GONE
        state.visibility = if (done) View.GONE else View.VISIBLE
        state.text = if (failed) view.context.getString(R.string.chat_art_failed)
        else view.context.getString(R.string.chat_art_generating, message.extra ?: "0")
        // These listeners are set only when done, where url is known to be non-blank, so url!!
        // cannot throw.
        if (done) {
            Glide.with(image).load(url).into(image)
            image.setOnClickListener { onAiArtPictureClick?.invoke(url!!) }
            save.setOnClickListener { onAiArtPictureSave?.invoke(url!!) }
            goTry.setOnClickListener { onAiArtGoTry?.invoke() }
        }
        // The resend listener is set on every bind, but the button is visible only for failed
        // messages.
        resend.setOnClickListener { onResend?.invoke(message) }
    }

    companion object {
        /**
         * These ints tie getItemViewType to onCreateViewHolder and onBindViewHolder. Each must
         * stay distinct.
         */
        private const val TYPE_USER = 0
        private const val TYPE_SERVER = 1
        private const val TYPE_DIVIDER = 2
        private const val TYPE_WAIT = 3
        private const val TYPE_AI_ART = 4
        private const val TYPE_PHOTO = 5
        private val URL = Regex("https?://\\S+")

        /**
         * Rows are the same message object; the view model changes messages in place (stream text,
         * AI-art progress, url and state) and posts a copy of the list, so a kept message is always
         * rebound.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ChatMessageInfo>() {
            override fun areItemsTheSame(oldItem: ChatMessageInfo, newItem: ChatMessageInfo) = oldItem === newItem
            override fun areContentsTheSame(oldItem: ChatMessageInfo, newItem: ChatMessageInfo) = false
        }
    }
}
