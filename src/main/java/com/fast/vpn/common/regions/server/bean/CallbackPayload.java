package com.fast.vpn.common.regions.server.bean;

/** The payload type of ServerResponseDispatcher's callbacks. */
public class CallbackPayload {
}
