package com.fast.vpn;

/** Store keys of the connect-day count. */
public class ConnectDayKeys {
    /** The last connect time. */
    public static final String LAST_CONNECT_TIME = "sp_key_app_last_connect_time";
    /** The first connect time. */
    public static final String FIRST_CONNECT_TIME = "sp_key_app_first_connect_time";
}
