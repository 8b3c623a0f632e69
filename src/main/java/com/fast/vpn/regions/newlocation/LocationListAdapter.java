/*
 * Lists WishRegion entries in a RecyclerView and supports search by name. setData installs one
 * list as both the source and the shown list; the Filter builds a narrowed list from the source on
 * each query and swaps it in through publishResults. Tapping a row posts that region's code to
 * NewLocationApi.WANT and then hands the region's name to the OnItemClickListener.
 */
package com.fast.vpn.regions.newlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.google.gson.annotations.SerializedName;
import com.bribeza.networklibrary.http.HttpClient;
import com.bribeza.networklibrary.http.librequest.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.VH> implements Filterable {
    private Context mContext;
    /**
     * Full list given to setData; filtering always reads from this, never from the shown list.
     */
    private List<WishRegion> mSourceRegions = new ArrayList<>();
    /**
     * List currently displayed; item count and binding both index into it, so it starts empty and
     * shows nothing until setData.
     */
    private List<WishRegion> mFilterRegions = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public LocationListAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mOnItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter is built on each call, and RequestLocationDialog asks for one on every
        // text change.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String keyword = constraint.toString();
                // The shown list is swapped only in publishResults, on the main thread.
                List<WishRegion> filtered;

                // An empty keyword shows the whole source list again without copying it.
                if (keyword.isEmpty()) {
                    filtered = mSourceRegions;
                } else {
                    List<WishRegion> filterList = new ArrayList<>();
                    for (WishRegion region : mSourceRegions) {
                        // Both sides are trimmed and lowercased, so the keyword " Jap" becomes
                        // "jap" and matches a region named "Japan" through "japan".
                        if (region.getName().trim().toLowerCase().contains
                                (keyword.trim().toLowerCase())) {
                            filterList.add(region);
                        }
                    }

                    filtered = filterList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                mFilterRegions = (ArrayList<WishRegion>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mFilterRegions.size();
    }

    /**
     * Stores the same list object in both fields and does not notify; the caller must call
     * notifyDataSetChanged, as RequestLocationDialog does.
     */
    public void setData(List<WishRegion> data) {
        mSourceRegions = data;
        mFilterRegions = data;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final WishRegion region = mFilterRegions.get(position);
        // A null entry binds nothing and leaves the holder's views unchanged.
        if (region == null) {
            return;
        }

        holder.locationNameTv.setText(region.getName());
        // The listener is replaced on every bind and captures this row's region, so a recycled
        // view reports the region it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WantRequest request = new WantRequest();
                request.want = region.getCode();
                // The code is sent as the "want" field of the request body; the callback is null,
                // so the reply is not examined and the listener below is called whether or not the
                // post succeeds.
                HttpClient.getInstance()
                        .post(NewLocationApi.WANT,
                                request, WantRequest.class, null);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onRegionClick(region.getName());
                }
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reqest_new_location, parent,
                        false);

        return new VH(view);
    }

    public class VH extends RecyclerView.ViewHolder {
        public TextView locationNameTv;

        public VH(@NonNull View itemView) {
            super(itemView);
            // The name view is looked up once per holder instead of on every bind.
            locationNameTv = ((TextView) itemView.findViewById(R.id.request_new_location_item_region_name_tv));
        }
    }

    public interface OnItemClickListener {
        void onRegionClick(String regionName);
    }

    /**
     * Request body whose want field Gson serializes under the key "want".
     */
    private class WantRequest extends BaseRequest {
        @SerializedName("want")
        public String want;
    }
}
