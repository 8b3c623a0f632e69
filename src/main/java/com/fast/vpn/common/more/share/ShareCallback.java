/*
 * Listener through which ShareHelper delivers the list of share targets it built.
 */
package com.fast.vpn.common.more.share;

import androidx.annotation.NonNull;

public interface ShareCallback<T> {
    void onResult(@NonNull T result);
}
