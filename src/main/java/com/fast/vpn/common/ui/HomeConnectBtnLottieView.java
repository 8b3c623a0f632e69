package com.fast.vpn.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fast.vpn.common.R;

/** The home screen's connect button: a word on a plain shape (no animation art here). */
public class HomeConnectBtnLottieView extends AppCompatTextView {
    public HomeConnectBtnLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDoIdleAnimation();
    }

    public void setDoIdleAnimation() {
        setBackgroundResource(R.drawable.home_btn_connect);
        setText(R.string.vpn_btn_connect);
        setVisibility(View.VISIBLE);
    }

    public void startPreConnectAnimation() {
        setBackgroundResource(R.drawable.home_ring_connecting);
    }
}
