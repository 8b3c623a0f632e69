/*
 * Shows an about screen whose version line is the about_version string formatted with the
 * installed app's version name from AppUtils.
 */
package com.fast.vpn.common.more;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import com.fast.vpn.common.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the version view lookup returns null.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, AppUtils.getAppVersionName()));
    }
}
