/*
 * Lists the server groups, smart connect first, and saves a tapped group as the selection before
 * returning home. The cached response is shown at once, then a listener is registered and a
 * refresh requested, so newer results replace the list. The listener is removed in onDestroy. A
 * saved group is resolved again when it is read back: smart connect is rebuilt, and a group is
 * looked up by groupId in the current list.
 */
package com.fast.vpn.regions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.HomeSupplement;
import com.fast.vpn.common.auth.VipManager;
import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.common.regions.server.bean.ServerResponse;
import com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher;
import com.fast.vpn.common.tool.RegionsUtils;
import com.fast.vpn.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server groups (smart connect first). A pick is saved as the selection and home connects to it.
 */
public class RegionsActivity extends AppCompatActivity {
    /**
     * Rebuilt in full by showGroups; the adapter reads only this list.
     */
    private final List<ServerGroup> mGroups = new ArrayList<>();
    /**
     * Kept as a field so the same instance can be removed in onDestroy; runOnUiThread moves each
     * response onto the UI thread before the list changes.
     */
    private final ServerResponseDispatcher.Listener mListener =
            response -> runOnUiThread(() -> showGroups(response));
    private RecyclerView.Adapter<GroupVH> mAdapter;

    public static void startRegionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RegionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regions);
        RecyclerView rv = findViewById(R.id.rv_regions);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Saves the selection before launching home, so home reads the new choice, then finishes
        // so this screen leaves the back stack.
        final ServerGroupClickListener clickListener = group -> {
            ServerSupplement.setSelectServerGroupToLocalCache(group);
            HomeSupplement.launchHomeActivity(this);
            finish();
        };
        mAdapter = new RecyclerView.Adapter<GroupVH>() {
            @NonNull
            @Override
            public GroupVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull GroupVH holder, int position) {
                final ServerGroup group = mGroups.get(position);
                // No description view is passed; setRegions also decides whether the VIP icon
                // shows.
                RegionsUtils.setRegions(holder.name, null, holder.vip, group);
                RegionsUtils.setRegionsIcon(holder.flag, group.isoCode);
                // The paywall test reads the VIP icon's visibility, so it follows setRegions'
                // rule: only groups whose servers are all VIP are gated, and smart connect never
                // is.
                holder.itemView.setOnClickListener(v -> {
                    // A VIP group is for premium users; an unpaid user gets the paywall.
                    if (holder.vip.getVisibility() == View.VISIBLE
                            && !VipManager.OverslanderLubricant().NoncontributivelyImpostume()) {
                        // Opens the premium screen with the regions_vip_server source and leaves
                        // the selection unchanged.
                        VipActivity.startVipActivity(RegionsActivity.this, "regions_vip_server");
                        return;
                    }
                    clickListener.onClick(group);
                });
            }

            @Override
            public int getItemCount() {
                return mGroups.size();
            }
        };
        rv.setAdapter(mAdapter);
        // The cached response is shown first, so the list is filled before any refresh comes back.
        showGroups(ServerConfigLoader.getServerResponse());
        // Registered after the adapter exists, so a response arriving early can still be shown.
        ServerResponseDispatcher.getInstance().addListener(mListener);
        ServerConfigLoader.refreshServerConfig(this, false, null);
    }

    private void showGroups(ServerResponse response) {
        // A null response or a closing activity leaves the current list as it is.
        if (response == null || isFinishing()) {
            return;
        }
        mGroups.clear();
        // Smart connect is built from the current groups and reflects the premium status at that
        // moment: a non-premium user gets only the non-VIP servers.
        mGroups.add(ServerSupplement.generateSmartConnectServerGroup(response.serverGroups));
        // The response's group objects themselves are added, so a saved pick is the same object as
        // the listed one.
        mGroups.addAll(response.serverGroups);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super stops responses from reaching a destroyed activity.
        ServerResponseDispatcher.getInstance().removeListener(mListener);
        super.onDestroy();
    }

    /**
     * Caches the flag, name and VIP views for binding.
     */
    static class GroupVH extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final ImageView vip;

        GroupVH(@NonNull View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.iv_region_flag);
            name = itemView.findViewById(R.id.tv_region_name);
            vip = itemView.findViewById(R.id.iv_region_vip);
        }
    }
}
