package com.fast.vpn.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fast.pro.smart.vpn.R;

/** Tells a user in a limited region that the service is not available there. */
public class RegionsLimitDialogFragment extends DialogFragment {

    private static final String TAG = "RegionsLimitDialogFragment";

    /** Shows the dialog unless it is already showing. */
    public static void showRegionsLimitDialogFragment(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) != null) {
            return;
        }
        RegionsLimitDialogFragment fragment = new RegionsLimitDialogFragment();
        fragment.setCancelable(false);
        // The verdict can arrive from the network after the activity saved its state.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_regions_limit, container, false);
        view.findViewById(R.id.tv_regions_limit_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
