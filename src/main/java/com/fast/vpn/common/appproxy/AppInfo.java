package com.fast.vpn.common.appproxy;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * One installed app for the per-app proxy list (AppInfoRepository, AppProxy).
 */
public class AppInfo implements Comparable<AppInfo> {
    /** Label. */
    public String label;
    /** Uid. */
    public int uid;
    /** Icon. */
    public Drawable icon;
    /** Package name. */
    public String packageName;
    /** True: an app that uses the VPN; false: a selected (bypassing) app. */
    public boolean usesVpn;

    /** By label, ignoring case. */
    @Override
    public int compareTo(@NonNull AppInfo other) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(label), String.valueOf(other.label));
    }
}
