package com.fast.vpn.common.regions.server.bean;

import com.github.shadowsocks.database.Profile;

import java.util.ArrayList;

/** A row of the server list: one server (type 0), a group of servers (type 1) or smart connect (type 2). */
public class ServerGroup {
    public String groupId;
    public String isoCode;
    public int serverItemType;
    public ArrayList<Profile> servers = new ArrayList<>();
}
