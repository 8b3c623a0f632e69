/*
 * Holds the server groups, a list that starts empty rather than null, and a string naming where
 * the response came from.
 */
package com.fast.vpn.common.regions.server.bean;

import java.util.ArrayList;
import java.util.List;

/** The server list. */
public class ServerResponse {
    public List<ServerGroup> serverGroups = new ArrayList<>();
    private String responseSource;

    public void setResponseSource(String responseSource) {
        this.responseSource = responseSource;
    }
}
