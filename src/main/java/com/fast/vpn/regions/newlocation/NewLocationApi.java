package com.fast.vpn.regions.newlocation;

/**
 * Backend paths of the new-location request.
 */
public class NewLocationApi {
    /** POST {"want": code}: the user wishes a server in that region. */
    public static final String WANT = "region/want";
}
