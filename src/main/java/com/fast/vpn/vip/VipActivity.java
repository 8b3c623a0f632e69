/*
 * Starts the premium screen with the caller's source label in the intent. On creation it logs that
 * label and shows one of two state strings, chosen by a boolean read from VipManager.
 */
package com.fast.vpn.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bribeza.base.util.YoLog;
import com.fast.pro.smart.vpn.R;
import com.fast.vpn.common.auth.VipManager;

/**
 * The premium (paywall) screen: what premium gives and whether the user has it.
 */
public class VipActivity extends AppCompatActivity {
    private static final String EXTRA_SOURCE = "vip_source";

    public static void startVipActivity(Activity activity, String source) {
        activity.startActivity(new Intent(activity, VipActivity.class).putExtra(EXTRA_SOURCE, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        YoLog.d("VipActivity", "opened from " + getIntent().getStringExtra(EXTRA_SOURCE));
        // True shows the premium state string and false the free one. The value is read only in
        // onCreate, so the text does not change while the screen stays open.
        boolean vip = VipManager.OverslanderLubricant().NoncontributivelyImpostume();
        ((TextView) findViewById(R.id.tv_vip_state)).setText(vip ? R.string.vip_state_premium : R.string.vip_state_free);
    }
}
