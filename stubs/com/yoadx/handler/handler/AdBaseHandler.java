// Stand-in for the yoadx ad SDK's AdBaseHandler (the maker's own ad SDK, not available): no ad is ever ready.
package com.yoadx.handler.handler;

public abstract class AdBaseHandler {
    /** How long a shown full-screen ad holds the screen, in ms. */
    public static final long SHOW_AD_DURATION = 3000L;

    /** Whether the SDK's ad service is connected; the stand-in has none. */
    public static boolean isServiceConnected() {
        return false;
    }
}
