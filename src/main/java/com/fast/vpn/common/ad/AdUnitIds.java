/*
 * Picks the string resource ID of a banner ad unit for the home and summary screens. Each getter
 * checks the same order: the test-units flag on AdSettings wins, then a first open reported by
 * BaseAppOpenOptionHelper selects the nu_ resource, and otherwise the regular resource is
 * returned.
 */
package com.fast.vpn.common.ad;

import com.bribeza.base.install.BaseAppOpenOptionHelper;
import com.fast.vpn.common.R;

public class AdUnitIds {

    public static int homeBannerSpecAdUnitId(){
        // All four banner kinds share one test resource, so with test units on every getter
        // returns the same ID.
        if(AdSettings.useTestAdUnits){
            return R.string.banner_ad_unit_id_test;
        } else if(BaseAppOpenOptionHelper.isFirstOpenApp()){
            return R.string.nu_home_banner_spec_ad_unit_id;
        } else {
            return R.string.home_banner_spec_ad_unit_id;
        }
    }

    public static int summaryBannerAdUnitId(){
        if(AdSettings.useTestAdUnits){
            return R.string.banner_ad_unit_id_test;
        } else if(BaseAppOpenOptionHelper.isFirstOpenApp()){
            return R.string.nu_summary_banner_ad_unit_id;
        } else {
            return R.string.summary_banner_ad_unit_id;
        }
    }

    public static int homeBannerAdUnitId(){
        if(AdSettings.useTestAdUnits){
            return R.string.banner_ad_unit_id_test;
        } else if(BaseAppOpenOptionHelper.isFirstOpenApp()){
            return R.string.nu_home_banner_ad_unit_id;
        } else {
            return R.string.home_banner_ad_unit_id;
        }
    }

    public static int summaryBannerSpecAdUnitId(){
        if(AdSettings.useTestAdUnits){
            return R.string.banner_ad_unit_id_test;
        } else if(BaseAppOpenOptionHelper.isFirstOpenApp()){
            return R.string.nu_summary_banner_spec_ad_unit_id;
        } else {
            return R.string.summary_banner_spec_ad_unit_id;
        }
    }
}
