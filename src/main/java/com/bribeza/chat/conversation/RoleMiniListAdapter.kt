/*
 * Shows one role icon per ChatUserInfo in the given list, loading each role's icon into the row's
 * image through Glide.
 */
package com.bribeza.chat.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bribeza.chat.databinding.ItemConversationRoleMiniListBinding
import com.bribeza.chat.model.ChatUserInfo

class RoleMiniListAdapter(val data: List<ChatUserInfo>) :
    RecyclerView.Adapter<RoleMiniListAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemConversationRoleMiniListBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemConversationRoleMiniListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.binding.apply {
            // `run` returns the Glide target, so the elvis branch runs only when roleInfo is null;
            // clearing there stops a recycled view from keeping the previous icon.
            item.roleInfo?.run {
                Glide.with(miniItemImage.context)
                    .load(this.roleIcon)
                    .into(miniItemImage)
            } ?: Glide.with(miniItemImage.context).clear(miniItemImage)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
