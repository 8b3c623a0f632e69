/*
 * A dialog that lists a role's questions and hands the one the user picks to a listener. The
 * adapter gets the list once, when the view is created. A pick comes back as an event on the
 * shared EventIntentLiveData with action "dialog_suggest_select" and a serializable "role_qa"
 * extra.
 */
package com.bribeza.chat.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.R
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.live.event.EventIntentLiveData

/** The role's questions (SuggestListAdapter); a picked question goes to the suggest listener. */
class ChatSuggestDialog : DialogFragment() {
    private var qas: List<RoleItem.Qa> = emptyList()
    private var suggestListener: ((RoleItem.Qa) -> Unit)? = null

    /**
     * Call this before the view is created, because onViewCreated passes the list to the adapter
     * only once.
     */
    fun setQas(list: List<RoleItem.Qa>) { qas = list }

    fun setSuggestListener(listener: (RoleItem.Qa) -> Unit) { suggestListener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_chat_suggest, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_suggest).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SuggestListAdapter().apply { setData(qas) }
        }
        // The event live data keeps its last event: only one posted after this dialog opened is a pick.
        val before = EventIntentLiveData.value
        EventIntentLiveData.observe(viewLifecycleOwner) { event ->
            if (event === before || event.action != "dialog_suggest_select") return@observe
            // An event without a RoleItem.Qa extra is ignored and the dialog stays open.
            val qa = event.intent.getSerializableExtra("role_qa") as? RoleItem.Qa ?: return@observe
            // The dialog is dismissed before the listener runs, so the listener acts with the
            // dialog already closing.
            dismissAllowingStateLoss()
            suggestListener?.invoke(qa)
        }
    }

    companion object {
        fun newInstance() = ChatSuggestDialog()
    }
}
