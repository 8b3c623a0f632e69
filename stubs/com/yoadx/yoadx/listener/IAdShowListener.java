// Stand-in for the yoadx ad SDK's show listener: the callbacks of a full-screen ad.
package com.yoadx.yoadx.listener;

public interface IAdShowListener {
    void onShow(String scene, String platform, String unitId);

    void onClick(String scene, String platform, String unitId);

    void onDismiss(String scene, String platform, String unitId);
}
