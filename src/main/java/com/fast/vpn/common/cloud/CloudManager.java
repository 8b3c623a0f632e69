package com.fast.vpn.common.cloud;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.bribeza.base.app.BaseApplication;
import com.bribeza.cache.storage.YoloCacheStorage;
import com.fast.vpn.common.bean.CloudConfigBean;

import java.util.HashMap;
import java.util.Map;

import com.bribeza.networklibrary.http.HttpClient;

/**
 * The app's cloud config (upgrade offer, free-time grant). The last config the backend gave is
 * kept on the device; until one arrives the defaults apply (no upgrade).
 */
public class CloudManager {
    private static final String KEY_CLOUD_CONFIG = "sp_key_app_cloud_config";
    private static final CloudManager INSTANCE = new CloudManager();

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    /** The last received config, or the defaults; never null. */
    public CloudConfigBean getCloudConfigResponse() {
        CloudConfigBean config = YoloCacheStorage.getObject(KEY_CLOUD_CONFIG, null, CloudConfigBean.class);
        return config != null ? config : new CloudConfigBean();
    }

    /** Asks the backend for the config of this app version and keeps the answer. */
    public void requestCloudConfig() {
        Context context = BaseApplication.application();
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("versionCode", PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        params.put("packageName", context.getPackageName());
        HttpClient.getInstance().<CloudConfigBean>get("cloud/config", params, CloudConfigBean.class, result -> {
            if (result.isSuccess() && result.getData() != null) {
                YoloCacheStorage.putObject(KEY_CLOUD_CONFIG, result.getData());
            }
        });
    }
}
