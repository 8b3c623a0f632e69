/*
 * Callback that receives the ServerGroup a click was reported on.
 */
package com.fast.vpn.regions;

import com.fast.vpn.common.regions.server.bean.ServerGroup;

public interface ServerGroupClickListener {
    void onClick(ServerGroup group);
}
