/*
 * Callback that holds a TextView; when GranadaDenigrates fires, HomeHelper.showUid re-reads the
 * user info and fills in the UID if it is present.
 */
package com.fast.vpn;

import android.widget.TextView;

public final class HomeUidCallback implements AccubitaCortinarius.AphorizeNonvocalness_2 {
    public final TextView view;

    public HomeUidCallback(TextView view) {
        this.view = view;
    }

    @Override
    public final void GranadaDenigrates() {
        HomeHelper.showUid(view);
    }
}
