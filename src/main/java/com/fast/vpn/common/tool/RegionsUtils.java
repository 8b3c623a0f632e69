/*
 * Fills region views from a server selection: the name comes from the ISO code, the flag picks the
 * smart or flag drawable, and the VIP icon reflects the group's servers.
 */
package com.fast.vpn.common.tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.vpn.common.R;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.github.shadowsocks.database.Profile;

import java.util.Locale;

/** Shows a server selection: its name, flag and VIP mark. */
public class RegionsUtils {

    /** The name (country, or "Smart Connect") and the VIP icon, shown when every server is VIP. */
    public static void setRegions(TextView nameTv, TextView descTv, ImageView vipIcon, ServerGroup group) {
        setRegionsName(nameTv, group.isoCode);
        // The flag starts false for smart connect or an empty group, then is ANDed with each
        // server, so it ends true only when every server is VIP: two servers, one VIP, gives
        // false.
        boolean vip = group.serverItemType != 2 && !group.servers.isEmpty();
        for (Profile p : group.servers) {
            vip &= p.isVip();
        }
        // Views may be null; a missing icon is skipped.
        if (vipIcon != null) {
            vipIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
        }
    }

    public static void setRegionsIcon(ImageView icon, String iso) {
        if (icon != null) {
            icon.setImageResource(isSmart(iso) ? R.drawable.ic_region_smart : R.drawable.ic_region_flag);
        }
    }

    public static void setRegionsName(TextView tv, String iso) {
        if (tv == null) {
            return;
        }
        // A null code shows as Smart Connect too, so a group without an ISO code still gets a
        // name.
        if (isSmart(iso) || iso == null) {
            tv.setText(R.string.smart_connect_str);
        } else {
            // Builds a country-only Locale so the ISO code maps to its English country name, for
            // example DE to Germany.
            tv.setText(new Locale("", iso).getDisplayCountry(Locale.ENGLISH));
        }
    }

    private static boolean isSmart(String iso) {
        return ServerSupplement.SMART_ID.equals(iso);
    }
}
