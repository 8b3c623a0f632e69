/*
 * Shows the strings from a SuggestMessage's `one` list in shuffled order and hands a tapped row's
 * displayed text to the click listener. When the listener returns true, the row either takes a
 * random unused string from `two` as its replacement or, once `two` is empty, is removed. `map`
 * holds those replacements by row position and overrides `data` when binding. `resetData` runs the
 * saved copy back through `updateData`.
 */
package com.bribeza.chat.conversation

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.data.response.SuggestMessage
import com.bribeza.chat.databinding.ItemRecommendMessageBinding

class RecommendMessageAdapter : RecyclerView.Adapter<RecommendMessageAdapter.ViewHolder>() {
    /**
     * Row texts taken from `one`; the row count comes from this list, so only removals change it.
     */
    private val data = mutableListOf<String>()

    private var messageClickListener: (String.() -> Boolean)? = null
    private var allDataCopy: SuggestMessage = SuggestMessage()
    private var suggestMessage = SuggestMessage()
    /**
     * Row position to replacement text; a missing or empty entry falls back to the original text
     * in `data`.
     */
    private val map = mutableMapOf<Int, String>()

    fun resetData() {
        updateData(allDataCopy)
    }

    fun setMessageClickListener(action: String.() -> Boolean) {
        messageClickListener = action
    }

    fun updateData(data: SuggestMessage) {
        suggestMessage = data
        allDataCopy = data.copy()
        map.clear()
        this.data.clear()
        this.data.addAll(data.one)
        this.data.shuffle()
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemRecommendMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemRecommendMessageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    /**
     * The position is captured in the click lambda, and every change ends in a full refresh that
     * rebinds all rows, so captured positions stay current.
     */
    override fun onBindViewHolder(
        holder: ViewHolder, @SuppressLint("RecyclerView") position: Int
    ) {
        val message = data[position]
        holder.binding.apply {
            val value = map[position]
            if (value.isNullOrEmpty()) {
                tvMessage.text = data[position]
            } else {
                tvMessage.text = value
            }
            root.setOnClickListener {
                // The text is read from the view, so a replaced row sends its replacement and not
                // its original string.
                if (messageClickListener?.invoke(holder.binding.tvMessage.text.toString()) == true) {
                    if (suggestMessage.two.isEmpty()) {
                        data.removeAt(position)
                        // Replaced texts below the removed row move up with their rows.
                        val below = map.filterKeys { it > position }
                        // Example: removing position 2 with map {1:a, 3:b} keeps below as {3:b},
                        // drops keys 2 and 3, then stores b at 2, giving {1:a, 2:b}.
                        map.keys.removeAll { it >= position }
                        below.forEach { (key, value) -> map[key - 1] = value }
                    } else {
                        val randomOrNull = suggestMessage.two.randomOrNull()
                        if (randomOrNull != null) {
                            map[position] = randomOrNull
                            // Taking the string out of `two` keeps it from being shown again, and
                            // it lets `two` run empty so later taps remove rows.
                            suggestMessage.two.remove(randomOrNull)
                        }
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
