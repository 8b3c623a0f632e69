/*
 * Shows one of three ad views according to a numeric status and hides the other two.
 */
package com.fast.vpn.common.ad;

import android.view.View;

public class AdViewSwitcher {

    public static void switchViews(final View nativeAdLayout, final View adView1, final View adView2, int status){
        // Status 3 shows adView1, 1 shows adView2 and 2 shows nativeAdLayout; any other value
        // leaves all three views as they were.
        switch (status) {
            case 3:
                try {
                    nativeAdLayout.setVisibility(View.GONE);
                    adView1.setVisibility(View.VISIBLE);
                    adView2.setVisibility(View.GONE);
                } catch (Throwable tr){
                    tr.printStackTrace();
                }
                break;
            case 1:
                try {
                    nativeAdLayout.setVisibility(View.GONE);
                    adView1.setVisibility(View.GONE);
                    adView2.setVisibility(View.VISIBLE);
                } catch (Throwable tr){
                    tr.printStackTrace();
                }
                break;

            case 2:
                try {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    adView1.setVisibility(View.GONE);
                    adView2.setVisibility(View.GONE);
                } catch (Throwable tr){
                    tr.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
