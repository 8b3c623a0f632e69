package com.fast.vpn.common.cloud;

/**
 * Remote-config switches of the home screen. This build has no source for them, so they are off.
 */
public class HomeSwitches {
    public static final HomeSwitches INSTANCE = new HomeSwitches();

    /** Skip the in-app review after a connect. */
    public boolean isReviewAfterConnectSkipped() {
        return false;
    }

    /** Disconnect without the disconnect ad, then offer premium. */
    public boolean isDisconnectAdSkipped() {
        return false;
    }
}
