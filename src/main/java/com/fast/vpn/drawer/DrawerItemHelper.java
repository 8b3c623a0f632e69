/*
 * Builds the drawer rows in a fixed order, giving each a 1-based position that the click listener
 * reports.
 */
package com.fast.vpn.drawer;

import com.fast.pro.smart.vpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer rows, in the order HomeSupplement.drawerClickEvent numbers them (1..7).
 */
public class DrawerItemHelper {

    public static class DrawerItem {
        public final int position;
        public final int titleRes;

        DrawerItem(int position, int titleRes) {
            this.position = position;
            this.titleRes = titleRes;
        }
    }

    public static List<DrawerItem> getList() {
        // The order of this array sets each row's position, so reordering it changes which action
        // a row's click triggers.
        int[] titles = {R.string.drawer_item_app_proxy, R.string.drawer_item_feedback, R.string.drawer_item_rate,
                R.string.drawer_item_share, R.string.drawer_item_faq, R.string.drawer_item_about,
                R.string.drawer_item_privacy};
        List<DrawerItem> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Positions are index plus one, so app proxy at index 0 becomes 1 and privacy at index
            // 6 becomes 7.
            list.add(new DrawerItem(i + 1, titles[i]));
        }
        return list;
    }
}
