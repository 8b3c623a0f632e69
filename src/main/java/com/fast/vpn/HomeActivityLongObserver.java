/*
 * Stateless singleton LiveData observer that casts each emitted value to Long and passes it to
 * static HomeActivity.LhDistributional.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

public final class HomeActivityLongObserver implements Observer {

    public static final HomeActivityLongObserver INSTANCE = new HomeActivityLongObserver();

    private HomeActivityLongObserver() {
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity.LhDistributional((Long) obj);
    }
}
