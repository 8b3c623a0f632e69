/*
 * Lists AI art inspirations after a fixed leading "Random prompt" row, so adapter position equals
 * item index plus one. `selectedIndex` records the chosen item in item coordinates. Tapping an
 * item selects it, refreshes the old and new rows and passes the item to the item listener.
 * Tapping the random row clears the selection and calls the random listener. `submitList` replaces
 * the items, and `selectItem` selects one from outside by insId.
 */
package com.bribeza.chat.conversation.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bribeza.chat.R
import com.bribeza.chat.data.response.AiArtInspiration
import com.bribeza.chat.databinding.ItemInspirationBinding

internal class InspirationAdapter : RecyclerView.Adapter<InspirationAdapter.ViewHolder>() {
    private var randomClickListener: (() -> Unit)? = null
    private var itemClickListener: ((AiArtInspiration) -> Unit)? = null

    /**
     * An index into `items`, not an adapter position; -1 means no item is selected. Add 1 to get
     * its row.
     */
    private var selectedIndex = -1
    private val items = mutableListOf<AiArtInspiration>()
    fun setItemClickListener(listener: ((AiArtInspiration) -> Unit)?) {
        itemClickListener = listener
    }

    class ViewHolder(val binding: ItemInspirationBinding) : RecyclerView.ViewHolder(binding.root)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemInspirationBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    // one extra leading item for the random prompt
    override fun getItemCount(): Int {
        return items.size+1
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Row 0 is always drawn as selected, whatever `selectedIndex` holds.
        if (position==0){
            holder.binding.apply {
                (holder.binding.name.layoutParams as ViewGroup.MarginLayoutParams).let {
                    // Both branches set margin, background, text color and icon visibility,
                    // because a recycled view may come from the other kind of row.
                    it.marginStart = SizeUtils.dp2px(4f)
                    holder.binding.name.layoutParams = it
                }
                name.text = "Random prompt"
                name.setTextColor(Color.parseColor("#FFFFFF"))
                icon.visibility = View.VISIBLE
                root.setBackgroundResource(R.drawable.bg_inspiration_first)
                root.isSelected = true

                root.setOnClickListener {
                    val lastSelected=selectedIndex
                    selectedIndex=-1
                    if (lastSelected!=-1){
                        // Example: with item 2 selected, row 3 is refreshed so it loses its
                        // selected state.
                        notifyItemChanged(lastSelected+1,-1)
                    }
                    randomClickListener?.invoke()
                }

            }
            return
        }
        // Example: position 3 shows items[2].
        val realIndex = position - 1
        val item = items[realIndex]
        holder.binding.apply {
            (holder.binding.name.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.marginStart = SizeUtils.dp2px(12f)
                holder.binding.name.layoutParams = it
            }
            root.setBackgroundResource(R.drawable.bg_inspiration)
            root.isSelected=realIndex==selectedIndex
            name.text = item.name
            name.setTextColor(root.resources.getColor(R.color.color_inspiration_item_text))
            icon.visibility = View.GONE
            root.setOnClickListener {
                // Tapping the already selected item skips the refresh but still notifies the
                // listener.
                if (selectedIndex!=realIndex){
                    val lastSelected=selectedIndex
                    selectedIndex=realIndex
                    if (lastSelected!=-1){
                        notifyItemChanged(lastSelected+1,-1)
                    }
                    // Example: moving from item 0 to item 4 refreshes rows 1 and 5.
                    notifyItemChanged(selectedIndex+1,-1)
                }
                itemClickListener?.invoke(item)
            }
        }
    }




    @SuppressLint("NotifyDataSetChanged")
    fun submitList(data: List<AiArtInspiration>) {
        items.clear()
        items.addAll(data)
        // All rows are rebound, so row 0 and the selection state are redrawn too.
        notifyDataSetChanged()
    }
    fun selectItem(item: AiArtInspiration){
        // Items are matched by insId. With no match this gives -1, so no
        // item stays selected.
        selectedIndex =items.indexOfFirst { item.insId==it.insId }
        notifyDataSetChanged()
    }

    fun setRandomClickListener(listener: (() -> Unit)?) {
        this.randomClickListener=listener
    }
}
