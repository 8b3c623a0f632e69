// Stand-in for the yoadx ad SDK's AdmobStringUtil: checks the shape of an AdMob unit id.
package com.yoadx.yoadx.util;

public class AdmobStringUtil {
    /** An AdMob unit id looks like ca-app-pub-<digits>/<digits>. */
    public static boolean isAdmobUnitValid(String unitId) {
        return unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+");
    }
}
