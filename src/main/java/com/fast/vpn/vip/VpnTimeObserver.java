/*
 * Shows the remaining rest time in a TextView by observing HomeViewModel's connect LiveData, whose
 * values are (code, value) pairs using the same codes that VpnTimeStatusManager notifies. Codes -1
 * and 4 carry remaining milliseconds and rewrite the text. Codes 2 and 6 start the view's
 * countdown through VpnTimeStatusManager.updateVipView, 7 stops it, and 5 writes the zero-time
 * text. initVipTimeObserver has to run before onResume, onStop or updateVisibility, because they
 * act on the view it stores; until then they pass a null view, which updateVipView ignores.
 */
package com.fast.vpn.vip;

import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.HomeViewModel;

public class VpnTimeObserver {

    private TextView timeView;

    public VpnTimeObserver() {
    }

    private int activeColor = R.color.color_0BD186;
    private int inactiveColor = R.color.color_FF0000;

    public VpnTimeObserver(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    /**
     * Outside the rest state the text only changes above two hours (7200 s): 7201 s shows
     * "2:00:01", while 3600 s leaves the old text. In the rest state, 2 s or more is formatted,
     * and 0 or 1 s shows the default purchase text.
     */
    private void updateText(TextView textView, int i) {
        if (textView == null) return;
        if (!VpnTimeStatusManager.getInstance().isRestActive()) {
            if (i > 2 * 3600) {
                textView.setText(DateUtils.formatElapsedTime(i));
            }
        } else {
            if (i > 1) {
                textView.setText(DateUtils.formatElapsedTime(i));
            } else {
                Resources resources = textView.getResources();
                textView.setText(resources.getString(R.string.purchase_vip_default_time));
            }
        }
    }

    public void initVipTimeObserver(LifecycleOwner lifecycleOwner, @NonNull TextView textView) {
        // Kept even when no view model is found below, so that visibility updates still reach this
        // view.
        timeView = textView;

        HomeViewModel viewModel = null;

        if (lifecycleOwner instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) lifecycleOwner;
            viewModel = new ViewModelProvider(fragmentActivity).get(HomeViewModel.class);
        } else if (lifecycleOwner instanceof Fragment) {
            Fragment fragment = (Fragment) lifecycleOwner;
            viewModel = new ViewModelProvider(fragment).get(HomeViewModel.class);
        }

        // An owner that is neither a FragmentActivity nor a Fragment gets no observer, so its view
        // changes only through updateVisibility.
        if (viewModel == null) return;

        viewModel.getConnectLiveData().observe(lifecycleOwner, new Observer<Pair<Integer, Long>>() {
            @Override
            public void onChanged(Pair<Integer, Long> pair) {
                if (pair == null || pair.first == null) return;
                switch (pair.first) {
                    case -1:
                    case 4:
                        // 剩余毫秒数转换为秒
                        int time = (int) (pair.second / 1000L);
                        updateText(textView, time);
                        break;
                    case 6:
                    case 2:
                        updateVisibility(true);
                        break;
                    case 7:
                        // 休息时间结束
                        updateVisibility(false);
                        break;
                    case 5:
                        // Zero seconds gives the default purchase text in the rest state and
                        // leaves the text unchanged otherwise.
                        updateText(textView, 0);
                        break;
                }
            }
        });
    }

    public void updateVisibility(boolean show) {
        VpnTimeStatusManager.getInstance().updateVipView(show, timeView);
    }

    public void onResume() {
        updateVisibility(true);
    }

    public void onStop() {
        updateVisibility(false);
    }
}
