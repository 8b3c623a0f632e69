/*
 * LiveData observer bound to one HomeActivity that casts each emitted value to a kotlin Triple and
 * passes it, with the activity, to MutillidExtracorpuscular.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

import kotlin.Triple;

public final class HomeActivityTripleObserver implements Observer {
    public final HomeActivity activity;

    public HomeActivityTripleObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity.MutillidExtracorpuscular(activity, (Triple) obj);
    }
}
