/*
 * Shows drawer rows by title and, on a tap, hands the row's own position to the listener. setList
 * replaces the data and redraws everything; setListener may come before or after it.
 */
package com.fast.vpn.drawer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.drawer.DrawerItemHelper.DrawerItem;
import com.fast.vpn.drawer.DrawerListener;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.VH> {
    /**
     * Starts empty so the count is zero until setList is called.
     */
    private List<DrawerItem> mList = new ArrayList<>();
    private DrawerListener mListener;

    public void setList(List<DrawerItem> list) {
        // Keeps the caller's list object itself, so later changes to it show up only after another
        // notify.
        mList = list;
        // A full refresh redraws every row, matching the whole-list replacement.
        notifyDataSetChanged();
    }

    public void setListener(DrawerListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The item is captured so the click reports item.position, the 1-based drawer number, not
        // the adapter index: the first row reports 1.
        final DrawerItem item = mList.get(position);
        holder.titleTv.setText(item.titleRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.click(item.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView titleTv;

        VH(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_drawer_item);
        }
    }
}
