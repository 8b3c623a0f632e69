/*
 * A two-button dialog. Stay only dismisses it; Leave dismisses it and then runs the callback that
 * showDialog stored in a field.
 */
package com.bribeza.chat.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bribeza.chat.R

/** "Leave this chat?": Leave runs the quit block, Stay closes the dialog. */
class QuitChatDialog : DialogFragment() {
    /**
     * This is a plain field, not an argument. A dialog that the framework recreates through the
     * no-argument constructor has it null, and Leave then only closes.
     */
    private var onQuit: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_quit_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_stay).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_quit).setOnClickListener {
            dismissAllowingStateLoss()
            onQuit?.invoke()
        }
    }

    companion object {
        fun showDialog(manager: FragmentManager, onQuit: () -> Unit) {
            val dialog = QuitChatDialog()
            // The callback must be set before the dialog is handed to the fragment manager.
            dialog.onQuit = onQuit
            com.bribeza.chat.utils.showDialogSafely(dialog, manager, "QuitChatDialog")
        }
    }
}
