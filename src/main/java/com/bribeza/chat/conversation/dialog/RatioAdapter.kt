/*
 * Holds the ratio list and one selected radio string. submitList and select both rebind every row,
 * and each bind highlights the row whose radio equals the selection. A click only reports the
 * item; the caller must call select to move the highlight.
 */
package com.bribeza.chat.conversation.dialog

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.R
import com.bribeza.chat.data.response.RatioItem

/** Aspect-ratio chips of the prompt dialog ("3*4" shows as 3:4); one chip is drawn selected. */
internal class RatioAdapter : RecyclerView.Adapter<RatioAdapter.ViewHolder>() {
    private val items = mutableListOf<RatioItem>()
    /**
     * Compared as a string and null until select. A value not in the list highlights no row.
     */
    private var selectedRadio: String? = null
    private var itemClickListener: ((RatioItem) -> Unit)? = null

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setOnItemClickListener(listener: (RatioItem) -> Unit) {
        itemClickListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(data: List<RatioItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun select(item: RatioItem) {
        selectedRadio = item.radio
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ratio, parent, false) as TextView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // For example, the item "16*9" is shown as "16:9".
        holder.text.text = item.radio.replace('*', ':')
        holder.text.isSelected = item.radio == selectedRadio
        // The listener is read at click time, so one set after binding still applies.
        holder.text.setOnClickListener { itemClickListener?.invoke(item) }
    }
}
