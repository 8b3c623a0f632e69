package com.fast.vpn.common.cloud;

import com.bribeza.cache.storage.YoloCacheStorage;
import com.fast.vpn.common.auth.VipManager;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.github.shadowsocks.database.Profile;
import com.google.gson.Gson;

import java.util.List;

/**
 * The user's server selection. A smart group or a group is kept as a choice and resolved against
 * the current server list; a single server is kept as it was chosen. Groups handed out are copies,
 * so a caller may change them.
 */
public class ServerSupplement {
    public static final String SMART_ID = "smart";
    private static final String KEY = "sp_key_app_last_select_server_group";

    /** Never null: with nothing stored, the smart group. */
    public static ServerGroup getLastSelectServer() {
        ServerGroup stored = YoloCacheStorage.getObject(KEY, null, ServerGroup.class);
        List<ServerGroup> groups = ServerConfigLoader.getServerResponse().serverGroups;
        if (stored == null || stored.serverItemType == 2) {
            return generateSmartConnectServerGroup(groups);
        }
        if (stored.serverItemType == 1) {
            for (ServerGroup g : groups) {
                if (g.groupId != null && g.groupId.equals(stored.groupId)) {
                    return copy(g);
                }
            }
        }
        return stored;
    }

    /** Every server of the list a non-premium user may use (all of them for premium). */
    public static ServerGroup generateSmartConnectServerGroup(List<ServerGroup> groups) {
        ServerGroup smart = new ServerGroup();
        smart.groupId = SMART_ID;
        smart.isoCode = SMART_ID;
        smart.serverItemType = 2;
        boolean premium = VipManager.OverslanderLubricant().NoncontributivelyImpostume();
        for (ServerGroup g : groups) {
            for (Profile p : g.servers) {
                if (premium || !p.isVip()) {
                    smart.servers.add(p);
                }
            }
        }
        return copy(smart);
    }

    public static void setSelectServerGroupToLocalCache(ServerGroup group) {
        YoloCacheStorage.putObject(KEY, group);
    }

    private static ServerGroup copy(ServerGroup g) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(g), ServerGroup.class);
    }
}
