package com.fast.vpn;

import com.fast.vpn.common.report.biz.ConnectStartReporter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.github.shadowsocks.Core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Starts or reloads the VPN with a profile taken from the group.
 */
public class ConnectManager {
    /**
     * Shared by all calls and not synchronized. Entries are removed only when their tag's list
     * filters to empty.
     */
    private final static List<ConnectRecord> recentRecords = new ArrayList<>();
    public static com.github.shadowsocks.database.Profile currentProfile;

    public static void connectOrReloadVpn(Context context, ServerGroup currentGroup, boolean reload) {
        com.github.shadowsocks.database.Profile newProfile;
        // The group's list is replaced by the filtered one, which is null when the input was null.
        currentGroup.servers = dropRecentProfiles(currentGroup.servers, currentGroup.isoCode);
        currentProfile = newProfile = ServerPicker.pickServer(currentGroup.servers);
        // currentProfile is already null at this point; the connect count and proxy settings are
        // left untouched.
        if (newProfile == null) return;
        ConnectingGroup.groupId = currentGroup.groupId;
        ConnectingGroup.serverItemType = currentGroup.serverItemType;
        HomeSupplement.incrementConnectCount();

        String selectedPackages = com.fast.vpn.common.appproxy.AppProxy.getSelectedPackageText(context);
        // Per-app mode with bypass is used only when that check is false and packages were
        // selected; otherwise per-app mode is off.
        if (!com.fast.vpn.common.appproxy.AppProxy.isGlobalProxyMode() && !TextUtils.isEmpty(selectedPackages)) {
            newProfile.setProxyApps(true);
            newProfile.setBypass(true);
            newProfile.setIndividual(selectedPackages);
        } else {
            newProfile.setProxyApps(false);
        }

        if (reload) {
            ConnectStartReporter.reportConnectStart(context, currentGroup.isoCode, newProfile.isVip(), newProfile.getHost(), "home_reload");
            Core.INSTANCE.reloadVpnService(newProfile);
        } else {
            ConnectStartReporter.reportConnectStart(context, currentGroup.isoCode, newProfile.isVip(), newProfile.getHost(), "home_connect");
            Core.INSTANCE.connectVpnService(newProfile);
        }
    }

    // Drops profiles recorded within the last 15 minutes; if none are left,
    // clears the records for the tag and returns the unfiltered list.
    @Nullable
    public static ArrayList<com.github.shadowsocks.database.Profile> dropRecentProfiles(ArrayList<com.github.shadowsocks.database.Profile> profiles, String tag) {
        if (profiles == null) return null;
        // The snapshot is taken before filtering, so the fallback is the list as it came in.
        ArrayList<com.github.shadowsocks.database.Profile> copy = new ArrayList<>(profiles);
        long nowTs = System.currentTimeMillis();
        List<ConnectRecord> matchedRecords = new ArrayList<>();
        for (ConnectRecord record : recentRecords) {
            // 15 * 60 * 1000 = 900000 ms. Older records stay stored but no longer exclude
            // anything.
            if (nowTs - record.timestamp < 15 * 60 * 1000) {
                matchedRecords.add(record);
            }
        }
        // Removal happens on the caller's list itself, not on the copy.
        Iterator<com.github.shadowsocks.database.Profile> iter = profiles.iterator();
        while (iter.hasNext()) {
            com.github.shadowsocks.database.Profile profile = iter.next();
            for (ConnectRecord record : matchedRecords) {
                if (TextUtils.equals(profile.getHost(), record.host) && profile.getRemotePort() == record.port) {
                    iter.remove();
                }
            }
        }
        if (profiles.isEmpty()) {
            for (Iterator<ConnectRecord> recordIterator = recentRecords.iterator(); recordIterator.hasNext(); ) {
                ConnectRecord record = recordIterator.next();
                if (TextUtils.equals(record.tag, tag)) {
                    recordIterator.remove();
                }
            }
            return copy;
        }
        return profiles;
    }

    public static void addConnectServerInfo(String host, int port, String tag) {
        for (ConnectRecord record : recentRecords) {
            // Records match on host and port only, ignoring tag and age; an existing record keeps
            // its first timestamp.
            if (TextUtils.equals(host, record.host) && port == record.port) {
                return;
            }
        }
        recentRecords.add(new ConnectRecord(host, port, tag, System.currentTimeMillis()));
    }

    private static class ConnectRecord {
        public String host;
        public int port;
        public String tag;
        public long timestamp;

        public ConnectRecord(String host, int port, String tag, long connectTimestamp) {
            this.host = host;
            this.port = port;
            this.tag = tag;
            timestamp = connectTimestamp;
        }
    }
}
