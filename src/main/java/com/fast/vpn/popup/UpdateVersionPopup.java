package com.fast.vpn.popup;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fast.pro.smart.vpn.R;

import kotlin.jvm.functions.Function0;

/** The "new version" popup: title, description and one button. */
public class UpdateVersionPopup {

    private final Dialog dialog;

    public UpdateVersionPopup(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_update_version);
    }

    /** Shows the popup. The button runs onBtn; a cancelable popup then closes, a forced one stays. */
    public void showWithText(String title, String desc, String btn, boolean cancelable, Function0 onBtn) {
        ((TextView) dialog.findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText(desc);
        TextView button = dialog.findViewById(R.id.tv_update_btn);
        button.setText(btn);
        button.setOnClickListener(v -> {
            onBtn.invoke();
            if (cancelable) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
