package com.fast.vpn.regions.newlocation;

/**
 * A region the user can wish a server in: display name and ISO code (JSON {"name","code"}).
 */
public class WishRegion {
    private String name;
    private String code;

    /** The display name. */
    public String getName() {
        return name;
    }

    /** The code sent as the wish. */
    public String getCode() {
        return code;
    }
}
