// Stand-in for the billing/subscription service (Google Play Billing): the user is never premium;
// only a test may set it.
package com.fast.vpn.common.auth;

public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private boolean premium;

    public static VipManager OverslanderLubricant() {
        return INSTANCE;
    }

    /** Whether the user holds a paid subscription. */
    public boolean NoncontributivelyImpostume() {
        return premium;
    }

    /** For tests only. */
    public static void setPremiumForTest(boolean premium) {
        INSTANCE.premium = premium;
    }
}
