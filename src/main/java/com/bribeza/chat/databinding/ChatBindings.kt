/*
 * Provides ViewBinding classes for the chat layouts. Each one inflates its layout through
 * inflateLayout, casts the root where a concrete type is needed, and looks up every child view
 * once in its constructor. Each property has a non-null type, so an id missing from the layout
 * throws NullPointerException when the binding is built, not when the view is first used. The
 * roots and children are handed out as they are; the bindings keep no other state.
 */
package com.bribeza.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bribeza.chat.R

/** Inflates [layout] as view binding does: the parent gives the layout params; it is attached only on request. */
private fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View {
    // Inflating against a parent without attaching gives the root layout params built from that
    // parent's type.
    val root = inflater.inflate(layout, parent, false)
    // Attaching with a null parent throws here.
    if (attachToParent) parent!!.addView(root)
    return root
}

/** View binding for layout activity_conversation (both chat screens). */
class ActivityConversationBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * All of these lookups run during construction, before inflate returns.
     */
    val conversationBg: ImageView = rootView.findViewById(R.id.conversation_bg)
    val conversationNavWrap: View = rootView.findViewById(R.id.conversation_nav_wrap)
    val ivToolbarBack: View = rootView.findViewById(R.id.iv_toolbar_back)
    val tvRoleName: TextView = rootView.findViewById(R.id.tv_role_name)
    val roleList: View = rootView.findViewById(R.id.role_list)
    val vipStatusContainer: View = rootView.findViewById(R.id.vip_status_container)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    val recommendTipList: RecyclerView = rootView.findViewById(R.id.recommend_tip_list)
    val bottomContainer: View = rootView.findViewById(R.id.bottom_container)
    val messageInput: EditText = rootView.findViewById(R.id.message_input)
    val messageSend: View = rootView.findViewById(R.id.message_send)
    val reset: View = rootView.findViewById(R.id.reset)
    val inspirationButton: View = rootView.findViewById(R.id.inspiration_button)
    val aiBtn: View = rootView.findViewById(R.id.ai_btn)
    val taskBeingGenerated: View = rootView.findViewById(R.id.task_being_generated)
    val viewSdTask: TextView = rootView.findViewById(R.id.view_sd_task)
    val taskSuccess: View = rootView.findViewById(R.id.task_success)
    val viewImage: TextView = rootView.findViewById(R.id.view_image)
    val aiGuide: View = rootView.findViewById(R.id.ai_guide)
    val guideClose: View = rootView.findViewById(R.id.guide_close)
    val goTry: View = rootView.findViewById(R.id.go_try)

    /**
     * Returns the root as ConstraintLayout, which is what the cast in inflate guarantees.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * With no parent, the root's layout_ attributes have no parent type to be read against and
         * are dropped, so the screen's window decides its size.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityConversationBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityConversationBinding(inflateLayout(inflater, R.layout.activity_conversation, parent, attachToParent) as ConstraintLayout)
    }
}

/** View binding for layout item_recommend_message (a suggestion chip). */
class ItemRecommendMessageBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The root stays a plain View; only this one child is looked up.
     */
    val tvMessage: TextView = rootView.findViewById(R.id.tv_message)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemRecommendMessageBinding(inflateLayout(inflater, R.layout.item_recommend_message, parent, attachToParent))
    }
}

/** View binding for layout item_conversation_role_mini_list (a role icon). */
class ItemConversationRoleMiniListBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * This binding exposes only the image child; the root is not cast.
     */
    val miniItemImage: ImageView = rootView.findViewById(R.id.mini_item_image)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemConversationRoleMiniListBinding(inflateLayout(inflater, R.layout.item_conversation_role_mini_list, parent, attachToParent))
    }
}

/** View binding for layout item_suggestion_list (a role question). */
class ItemSuggestionListBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * This binding exposes only the title text view.
     */
    val tvTitle: TextView = rootView.findViewById(R.id.tv_title)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemSuggestionListBinding(inflateLayout(inflater, R.layout.item_suggestion_list, parent, attachToParent))
    }
}

/** View binding for layout item_inspiration (an AI-art inspiration chip). */
class ItemInspirationBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The root of this item is a LinearLayout, and the cast in inflate enforces it.
     */
    val name: TextView = rootView.findViewById(R.id.name)
    val icon: ImageView = rootView.findViewById(R.id.icon)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemInspirationBinding(inflateLayout(inflater, R.layout.item_inspiration, parent, attachToParent) as LinearLayout)
    }
}

/** View binding for layout dialog_prompt_input (the AI-art prompt dialog). */
class DialogPromptInputBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The dialog binding finds all ten children at once; each must exist in dialog_prompt_input.
     */
    val etPrompt: EditText = rootView.findViewById(R.id.et_prompt)
    val clear: View = rootView.findViewById(R.id.clear)
    val close: View = rootView.findViewById(R.id.close)
    val done: TextView = rootView.findViewById(R.id.done)
    val aspectRatioTitle: TextView = rootView.findViewById(R.id.aspect_ratio_title)
    val radioRecyclerview: RecyclerView = rootView.findViewById(R.id.radio_recyclerview)
    val inspirationRecyclerview: RecyclerView = rootView.findViewById(R.id.inspiration_recyclerview)
    val create: View = rootView.findViewById(R.id.create)
    val createText: TextView = rootView.findViewById(R.id.create_text)
    val createImage: ImageView = rootView.findViewById(R.id.create_image)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * There is no parent-less overload here, so callers always pass the parent and the attach
         * flag.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogPromptInputBinding(inflateLayout(inflater, R.layout.dialog_prompt_input, parent, attachToParent))
    }
}
