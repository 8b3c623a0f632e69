/*
 * Lists role Q&A entries by their question text. A tap wraps the chosen entry in an Intent under
 * "role_qa" and posts it as a "dialog_suggest_select" event through EventIntentLiveData. One
 * timestamp shared by all rows limits taps to one per second.
 */
package com.bribeza.chat.conversation

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.databinding.ItemSuggestionListBinding
import com.bribeza.live.event.EventIntentLiveData
import com.bribeza.live.event.EventWrapper

/**
 * role suggest qa
 */
class SuggestListAdapter : RecyclerView.Adapter<SuggestListAdapter.ViewHolder>() {
    class ViewHolder(val binding: ItemSuggestionListBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val data = ArrayList<RoleItem.Qa>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<RoleItem.Qa>? = null) {
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemSuggestionListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Last accepted tap time, shared by every row, so a tap on any row blocks taps on all rows.
     */
    private var clickTime = 0L
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.binding.tvTitle.text = item.question
        holder.itemView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a tap at 5000 ms fires, a tap at 5600 ms is dropped (600 < 1000) without
            // moving clickTime, and a tap at 6100 ms fires.
            if (currentTimeMillis - clickTime < 1000) return@setOnClickListener
            clickTime = currentTimeMillis
            val intent = Intent()
            // This putExtra overload needs Qa to be Parcelable or Serializable.
            intent.putExtra("role_qa", item)
            EventIntentLiveData.postValue(EventWrapper("dialog_suggest_select", intent))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
