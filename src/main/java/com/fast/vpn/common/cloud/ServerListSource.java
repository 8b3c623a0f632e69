package com.fast.vpn.common.cloud;

/** Where the server list comes from. */
public class ServerListSource {
    public static final ServerListSource INSTANCE = new ServerListSource();

    /**
     * Whether a first open takes the server list bundled with the app. The bundled list is hidden
     * config that this build does not decode, so it is never taken.
     */
    public boolean isBundledListUsed() {
        return false;
    }

    /** The server-list path on the backend. */
    public String getServerListPath() {
        return "server/list";
    }
}
