/*
 * Shows the home VPN state as a ring background plus a word. Each state setter goes through show,
 * which sets both together, and the view starts idle when it is created.
 */
package com.fast.vpn.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fast.vpn.common.R;

/** The home screen's state ring: one colour and word per VPN state (no animation art here). */
public class HomeConnectLottieView extends AppCompatTextView {
    public HomeConnectLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDoIdleAnimation();
    }

    /**
     * Setting the ring and the word together keeps the background and the text from showing two
     * different states.
     */
    private void show(int ring, int word) {
        setBackgroundResource(ring);
        setText(word);
    }

    public void setDoIdleAnimation() {
        show(R.drawable.home_ring_idle, R.string.vpn_ring_idle);
    }

    /**
     * Pre-connect gives the same ring and word as connecting.
     */
    public void startPreConnectAnimation() {
        setConnectingAnimation();
    }

    public void setConnectingAnimation() {
        show(R.drawable.home_ring_connecting, R.string.vpn_ring_connecting);
    }

    public void setDisconnectingAnimation() {
        show(R.drawable.home_ring_stopping, R.string.vpn_ring_stopping);
    }

    public void setConnectedAnimation() {
        show(R.drawable.home_ring_connected, R.string.vpn_ring_connected);
    }
}
