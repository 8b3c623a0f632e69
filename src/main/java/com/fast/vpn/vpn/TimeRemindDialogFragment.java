package com.fast.vpn.vpn;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The remaining-time reminder dialog; HomeSupplement.hideTimeRemind closes the one showing.
 */
public class TimeRemindDialogFragment extends DialogFragment {
    private static TimeRemindDialogFragment sShowing;

    public static void hideTimeRemindDialogFragment() {
        if (sShowing != null) {
            sShowing.dismissAllowingStateLoss();
            sShowing = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShowing = this;
    }

    @Override
    public void onDestroy() {
        if (sShowing == this) {
            sShowing = null;
        }
        super.onDestroy();
    }
}
