/*
 * Generic callback that delivers one value of type T.
 */
package com.fast.vpn.common.ui;

public interface ValueCallback<T> {
    void onValue(T t);
}
