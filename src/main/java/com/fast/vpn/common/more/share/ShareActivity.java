/*
 * Lists share channels in a four-column grid; a tap passes that channel to ShareHelper.share with
 * the invite subject and this app's store link. The adapter and its list are set up first, then a
 * callback is registered and loading is started, so arriving results always have an adapter to
 * refresh.
 */
package com.fast.vpn.common.more.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.vpn.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels built by ShareHelper; a tap shares the app's store link through one.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * Filled only by the ShareHelper callback; it stays empty until the first result arrives.
     */
    private final List<ShareTarget> mTargets = new ArrayList<>();
    private RecyclerView.Adapter<TargetVH> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        RecyclerView rv = findViewById(R.id.rv_share_targets);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // Every row reads mTargets, so the list must only change on the UI thread, followed by a
        // notify.
        mAdapter = new RecyclerView.Adapter<TargetVH>() {
            @NonNull
            @Override
            public TargetVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TargetVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull TargetVH holder, int position) {
                final ShareTarget target = mTargets.get(position);
                holder.icon.setImageDrawable(target.getIcon());
                // Falls back to the description when a channel has no label.
                holder.label.setText(target.getLabel() != null ? target.getLabel() : target.getDescription());
                // The link is built from this app's package name, so it points at whichever
                // package is installed.
                holder.itemView.setOnClickListener(v -> ShareHelper.share(ShareActivity.this, target, null, null,
                        R.string.share_invite_subject, "https://play.google.com/store/apps/details?id=" + getPackageName()));
            }

            @Override
            public int getItemCount() {
                return mTargets.size();
            }
        };
        rv.setAdapter(mAdapter);
        // runOnUiThread moves the list swap and notify onto the UI thread, whatever thread the
        // callback arrives on; the list is cleared first, so each result replaces the previous one
        // instead of adding to it.
        ShareHelper.addCallback(result -> runOnUiThread(() -> {
            mTargets.clear();
            mTargets.addAll(result);
            mAdapter.notifyDataSetChanged();
        }));
        // The application context is passed, not this activity.
        ShareHelper.loadTargetsInBackground(getApplicationContext());
    }

    /**
     * Caches the icon and label views so binding does not repeat the lookups.
     */
    static class TargetVH extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TargetVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_share_target_icon);
            label = itemView.findViewById(R.id.tv_share_target_label);
        }
    }
}
