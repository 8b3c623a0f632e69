package com.fast.vpn.gottime;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fast.vpn.vip.VipActivity;

/** The "Premium" button of AddConnectTimeItemView: opens the premium screen. */
public class GetPremiumButton extends AppCompatTextView {

    public GetPremiumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the click that opens the premium screen. From a launch source (fromSource) the click is
     * made at once, marked with that source.
     */
    public void setClickListenerFromSource(boolean fromSource) {
        String src = fromSource ? "home_launch_src_premium" : "home_get_time_premium";
        setOnClickListener(v -> VipActivity.startVipActivity((Activity) getContext(), src));
        if (fromSource) {
            performClick();
        }
    }
}
