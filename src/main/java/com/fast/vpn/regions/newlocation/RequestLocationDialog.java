/*
 * Shows a dialog of regions the user can ask for, loaded through WishRegionRepository and narrowed
 * as the user types in a search field. Tapping a region closes this dialog and opens
 * RequestLocationResultDialog with that region's name. onCreateView inflates the layout and clears
 * the window background; onActivityCreated then wires the list and search field and sizes the
 * window to 80% of the screen width and 90% of its height.
 */
package com.fast.vpn.regions.newlocation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.bribeza.networklibrary.http.HttpCallback;
import com.bribeza.networklibrary.http.HttpResult;
import com.bribeza.base.widget.BaseDialogFragment;

import java.util.List;

public class RequestLocationDialog extends BaseDialogFragment {
    /**
     * Tag given to showNow, so the fragment manager can find this dialog by name.
     */
    public static final String TAG_FRAGMENT = "tag_for_" + RequestLocationDialog.class
            .getSimpleName();

    private void initView(View view) {
        RecyclerView listRv = ((RecyclerView) view.findViewById(R.id.request_new_location_list));
        // Changes to the adapter's contents do not change the RecyclerView's own size, which is
        // fixed by the dialog window.
        listRv.setHasFixedSize(true);
        final LocationListAdapter adapter =
                new LocationListAdapter(getActivity(), new LocationListAdapter.OnItemClickListener() {
                    @Override
                    public void onRegionClick(String regionName) {
                        // The result dialog goes through the same fragment manager that holds this
                        // one.
                        dismiss();
                        RequestLocationResultDialog.showDialog(getParentFragmentManager(), regionName);
                    }
                });
        listRv.setAdapter(adapter);
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list is filled only on a successful response; a failure leaves it empty, and
        // searches typed before the data arrives filter an empty source list.
        WishRegionRepository.getInstance().loadRegions
                (getContext(), new HttpCallback<List<WishRegion>>() {
                    @Override
                    public void onResult(@NonNull HttpResult<List<WishRegion>> response) {
                        if (response != null && response.isSuccess()) {
                            adapter.setData(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        //搜索栏
        EditText searchRegionEt = view.findViewById(R.id.search_region_et);
        searchRegionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters again on the full current text, so clearing the field brings
                // back every region.
                adapter.getFilter().filter(editable.toString());
            }
        });
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lParams = window.getAttributes();
        // With ADJUST_NOTHING, opening the keyboard for the search field neither resizes nor pans
        // the dialog window.
        lParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        lParams.gravity = Gravity.CENTER;
        // Multiplying before dividing keeps integer precision: a 1080 by 2340 pixel display gives
        // a window of 864 by 2106.
        lParams.width = outMetrics.widthPixels * 8 / 10;
        lParams.height = outMetrics.heightPixels * 9 / 10;
        window.setAttributes(lParams);
    }

    public static void showDialog(FragmentManager fm) {
        RequestLocationDialog dialog = new RequestLocationDialog();
        // showNow commits at once, so the dialog is added to the manager by the time this returns.
        dialog.showNow(fm, TAG_FRAGMENT);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated view and the dialog's window both exist here.
        initView(getView());
        initWindowParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_request_location, container);
        // A transparent window background leaves only what the layout itself draws visible around
        // its content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return v;
    }
}
