/*
 * Shows a centered dialog naming the region the user asked for, with one button that closes it.
 * The region name travels in the fragment arguments under "region_name", is read back in onCreate,
 * and is written into the title view once onActivityCreated sets up the views. The window is 80%
 * of the screen width and as tall as its content.
 */
package com.fast.vpn.regions.newlocation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fast.pro.smart.vpn.R;

public class RequestLocationResultDialog extends DialogFragment {
    public static final String TAG_FRAGMENT = "tag_for_" + RequestLocationResultDialog.class.getSimpleName();
    /**
     * Filled in onCreate from the arguments, before initView reads it.
     */
    private String mTargetRegionName;

    /**
     * Used when the framework recreates the fragment; onCreate then reads the name from the saved
     * arguments instead of a constructor parameter.
     */
    public RequestLocationResultDialog() {
    }

    /**
     * The region name is kept in the arguments, so a dialog recreated with its activity shows it
     * again.
     */
    public RequestLocationResultDialog(String regionName) {
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putString("region_name", regionName);
        setArguments(args);
    }

    private void initView(View view) {
        TextView regionTargetTv = (TextView) view.findViewById(R.id.tv_get_time_sec_title);
        regionTargetTv.setText(mTargetRegionName);
        // The only button here closes the dialog.
        View cancel2 = view.findViewById(R.id.tv_un_finish_time_btn);
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        lParams.gravity = Gravity.CENTER;
        lParams.width = outMetrics.widthPixels * 8 / 10;
        // Only the width is fixed, for example 576 pixels on a 720 pixel wide display; the height
        // follows the layout's content.
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lParams);
    }

    public static void showDialog(FragmentManager fm, String targetRegion) {
        RequestLocationResultDialog dialog = new RequestLocationResultDialog(targetRegion);
        // showNow adds the dialog to the manager before returning.
        dialog.showNow(fm, TAG_FRAGMENT);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already run, so the region name is set before the title is filled in.
        initView(getView());
        initWindowParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment has no arguments, so it
        // must be built with the region name constructor or through showDialog.
        mTargetRegionName = requireArguments().getString("region_name");
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_request_location_result, container);
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return v;
    }
}
