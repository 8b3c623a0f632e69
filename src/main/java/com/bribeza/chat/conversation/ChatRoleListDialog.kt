/*
 * A dialog that lists the user's chat roles, with the current role's avatar at the top. The caller
 * supplies the roles and the click callback through setters before showing it. Each row shows the
 * role's name and last message. A tap passes the row index to the callback and then closes the
 * dialog.
 */
package com.bribeza.chat.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.R
import com.bribeza.chat.model.ChatUserInfo
import com.bumptech.glide.Glide

/** The user's chat roles; a tap reports the role's index and closes the list. */
class ChatRoleListDialog : DialogFragment() {
    /**
     * This is held only in a field, not in arguments. The adapter reads it live through
     * getItemCount and onBindViewHolder.
     */
    private var roles: List<ChatUserInfo> = emptyList()
    private var onItemClick: ((Int) -> Unit)? = null

    fun setChatRoleList(list: List<ChatUserInfo>) { roles = list }

    fun setOnItemClick(listener: (Int) -> Unit) { onItemClick = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_chat_role_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or absent avatar argument skips the load, leaving the image view as laid out.
        arguments?.getString(ARG_AVATAR)?.let {
            Glide.with(this).load(it).into(view.findViewById<ImageView>(R.id.iv_current_role))
        }
        view.findViewById<RecyclerView>(R.id.rv_roles).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RoleAdapter()
        }
    }

    private inner class RoleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = roles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat_role, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val role = roles[position]
            val view = holder.itemView
            // The role's name, or its roleId when roleInfo or roleName is null.
            view.findViewById<TextView>(R.id.tv_role_name).text = role.roleInfo?.roleName ?: role.roleId
            view.findViewById<TextView>(R.id.tv_last_message).text = role.lastMessage
            val icon = view.findViewById<ImageView>(R.id.iv_role_icon)
            // With no roleInfo or icon, nothing is loaded into the recycled view.
            role.roleInfo?.roleIcon?.let { Glide.with(icon).load(it).into(icon) }
            view.setOnClickListener {
                // bindingAdapterPosition is read at tap time rather than using the bound position,
                // so the index matches the row's current place in the adapter.
                onItemClick?.invoke(holder.bindingAdapterPosition)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val ARG_AVATAR = "avatar"

        /** [avatar]: the current role's picture, shown at the top. */
        fun newInstance(avatar: String?) = ChatRoleListDialog().apply { arguments = bundleOf(ARG_AVATAR to avatar) }
    }
}
