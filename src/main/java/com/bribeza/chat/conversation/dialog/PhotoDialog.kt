/*
 * Shows one picture full screen. newInstance stores the URL in the arguments, onViewCreated loads
 * it with Glide into the layout's root view, and a tap on the picture dismisses the dialog.
 */
package com.bribeza.chat.conversation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bribeza.chat.R
import com.bumptech.glide.Glide

/** An AI-art picture, full screen; a tap closes it. */
class PhotoDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be an ImageView, otherwise this cast throws.
        val photo = view as ImageView
        Glide.with(this).load(arguments?.getString(ARG_URL)).into(photo)
        photo.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, when the dialog's window exists, so the picture fills the whole
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = PhotoDialog().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
