/*
 * LiveData observer bound to one MainActivity that casts each emitted value to a kotlin Triple and
 * passes it, with the activity, to MutillidExtracorpuscular.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

import kotlin.Triple;

public final class MainActivityTripleObserver implements Observer {
    public final MainActivity activity;

    public MainActivityTripleObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity.MutillidExtracorpuscular(activity, (Triple) obj);
    }
}
