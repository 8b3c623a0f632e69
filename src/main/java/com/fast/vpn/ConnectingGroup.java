package com.fast.vpn;

/** The group of the connection being made: its id and type. */
public class ConnectingGroup {
    public static String groupId;
    public static int serverItemType;
}
