/*
 * Declares one no-argument callback, onProxyChange, for proxy changes.
 */
package com.fast.vpn.common.appproxy;

public interface ProxyChangeListener {
    void onProxyChange();
}
