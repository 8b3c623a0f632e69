package com.fast.vpn.common.cloud;

/** Remote-config switch: the home review card. This build has no source for it, so it is off. */
public class ReviewCardSwitch {
    public static final ReviewCardSwitch INSTANCE = new ReviewCardSwitch();

    public boolean isEnabled() {
        return false;
    }
}
