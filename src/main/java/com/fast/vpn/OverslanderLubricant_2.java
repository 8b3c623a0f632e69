package com.fast.vpn;

/** Set by VpnTimeStatusManager when the free-time countdown has run out. */
public class OverslanderLubricant_2 {
    public static boolean LhDistributional = false;
}
