package com.bribeza.base.widget

import androidx.fragment.app.DialogFragment

/** Base of the app's dialogs. */
open class BaseDialogFragment : DialogFragment()
