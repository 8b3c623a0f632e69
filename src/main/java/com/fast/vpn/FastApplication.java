package com.fast.vpn;

import com.bribeza.base.app.ProxyBaseApplication;
import com.fast.vpn.common.cloud.CloudManager;
import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.github.shadowsocks.aidl.ShadowsocksConnection;

/** The app's Application (the manifest's android:name). */
public class FastApplication extends ProxyBaseApplication {
    /** The app's one binding to the VPN service. */
    private final ShadowsocksConnection connection = new ShadowsocksConnection();

    @Override
    public void onCreate() {
        super.onCreate();
        // The server list is fetched at start; nothing else starts ServerConfigLoader.
        ServerConfigLoader.refreshServerConfig(this, false, null);
        CloudManager.getInstance().requestCloudConfig();
    }

    public ShadowsocksConnection getConnection() {
        return connection;
    }
}
