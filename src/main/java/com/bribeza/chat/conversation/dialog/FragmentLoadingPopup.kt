package com.bribeza.chat.conversation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/** A spinner over the fragment's window while Create is handled. */
class FragmentLoadingPopup(private val fragment: Fragment) {
    private var dialog: Dialog? = null

    fun show() {
        val context = fragment.context ?: return
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}

/**
 * Create in the prompt dialog: while a task is still being generated the host's
 * hasBeingGenerated runs, otherwise its onCreateListener (which reads the prompt, ratio and
 * inspiration from the shared AIArtViewModel); then the dialog closes.
 */
internal fun generatePrompt(popup: FragmentLoadingPopup, dialog: PromptInputDialog) {
    popup.show()
    if (dialog.viewModel.hasPendingTask()) {
        dialog.hasBeingGenerated?.invoke()
    } else {
        dialog.onCreateListener?.invoke()
    }
    popup.dismiss()
    dialog.dismissAllowingStateLoss()
}
