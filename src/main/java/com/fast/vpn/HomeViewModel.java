package com.fast.vpn;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fast.vpn.vip.VpnTimeStatusManager;

/**
 * Carries the (code, value) pairs of VpnTimeStatusManager to the home screen. Pairs are posted, so
 * one sent while tryConnect runs arrives after tryConnect has set its state.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<Pair<Integer, Long>> connectLiveData = new MutableLiveData<>();

    private final VpnTimeStatusManager.Listener listener = connectLiveData::postValue;

    public HomeViewModel() {
        VpnTimeStatusManager.getInstance().addListener(listener);
    }

    public LiveData<Pair<Integer, Long>> getConnectLiveData() {
        return connectLiveData;
    }

    @Override
    protected void onCleared() {
        VpnTimeStatusManager.getInstance().removeListener(listener);
    }
}
