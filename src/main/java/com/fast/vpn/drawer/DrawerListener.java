package com.fast.vpn.drawer;

/**
 * Gets the drawer item's position, 1..7 in HomeSupplement.drawerClickEvent's order.
 */
public interface DrawerListener {
    void click(int position);
}
