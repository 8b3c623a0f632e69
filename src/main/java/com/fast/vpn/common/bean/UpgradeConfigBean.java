package com.fast.vpn.common.bean;

/** The upgrade part of the cloud config. versionCode 0 means no newer version. */
public class UpgradeConfigBean {
    private int versionCode;
    private String title;
    private String updateDesc;
    private boolean forceUpdate;
    /** 0 = open Google Play (url is the package name); otherwise url opens in the browser. */
    private int jumpType;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }
}
