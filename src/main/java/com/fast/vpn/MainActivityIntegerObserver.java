/*
 * LiveData observer bound to one MainActivity that casts each value to Integer and passes it, with
 * the activity, to MainActivity.HerpestinaeChiliarch.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

public final class MainActivityIntegerObserver implements Observer {
    public final MainActivity activity;

    public MainActivityIntegerObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity.HerpestinaeChiliarch(activity, (Integer) obj);
    }
}
