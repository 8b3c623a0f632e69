/*
 * LiveData observer bound to one MainActivity that casts each value to Boolean and passes it, with
 * the activity, to TridentEucalyptuses.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

public final class MainActivityTridentObserver implements Observer {
    public final MainActivity activity;

    public MainActivityTridentObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity.TridentEucalyptuses(activity, (Boolean) obj);
    }
}
