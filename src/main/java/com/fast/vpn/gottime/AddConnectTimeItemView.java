package com.fast.vpn.gottime;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeza.base.util.ToastUtil;
import com.fast.pro.smart.vpn.R;
import com.fast.vpn.common.cloud.CloudManager;
import com.fast.vpn.vip.VpnTimeStatusManager;

/**
 * The home screen's "get time" row: a button that adds the cloud config's normal free time to the
 * remaining time, and the button to premium.
 */
public class AddConnectTimeItemView extends LinearLayout {

    private final TextView mNormalTimeBtn;
    private final GetPremiumButton mGetPremiumBtn;

    public AddConnectTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_add_connect_time_item, this, true);
        mNormalTimeBtn = findViewById(R.id.tv_get_normal_time);
        mGetPremiumBtn = findViewById(R.id.btn_get_premium);
        mNormalTimeBtn.setOnClickListener(v -> getNormalTime((Activity) getContext(), false));
        mGetPremiumBtn.setClickListenerFromSource(false);
        onResume();
    }

    /** Shows the normal time the cloud config grants now. */
    public void onResume() {
        long minutes = normalSeconds() / 60;
        mNormalTimeBtn.setText(getResources().getString(R.string.get_time_normal_btn, (int) minutes));
    }

    /** Adds the normal free time; fromSource is true when a launch source asked for it. */
    public void getNormalTime(Activity activity, boolean fromSource) {
        long seconds = normalSeconds();
        VpnTimeStatusManager.getInstance().addRestSeconds(seconds);
        ToastUtil.showToast(activity.getString(R.string.get_time_added, (int) (seconds / 60)));
    }

    public GetPremiumButton getGetPremiumBtn() {
        return mGetPremiumBtn;
    }

    private static long normalSeconds() {
        return CloudManager.getInstance().getCloudConfigResponse().getVpnTimeNormalSec();
    }
}
