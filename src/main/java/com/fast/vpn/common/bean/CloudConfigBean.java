package com.fast.vpn.common.bean;

/** The app's cloud config: the upgrade offer and the free time the "get time" button gives. */
public class CloudConfigBean {
    private UpgradeConfigBean upgradeConfig;
    /** Seconds added by the "get time" button. */
    private long vpnTimeNormalSec = 30 * 60;

    public UpgradeConfigBean getUpgradeConfig() {
        if (upgradeConfig == null) {
            upgradeConfig = new UpgradeConfigBean();
        }
        return upgradeConfig;
    }

    public long getVpnTimeNormalSec() {
        return vpnTimeNormalSec;
    }
}
