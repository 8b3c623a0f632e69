package com.fast.vpn.vpn;

import androidx.fragment.app.DialogFragment;

/**
 * The remaining-time reminder dialog. Nothing in this version shows it, so hiding it has nothing to
 * close.
 */
public class TimeRemindDialogFragment extends DialogFragment {
    public static void hideTimeRemindDialogFragment() {
    }
}
