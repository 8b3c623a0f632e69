package com.fast.vpn.common.cloud;

/** Remote-config switch: review after repeated connects. This build has no source for it, so it is off. */
public class RepeatConnectReviewSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
