/*
 * Checks with the backend whether the app may be used in the device's country. isAppEnable sends
 * the default locale's country code to "region/limit" and posts the returned code to a LiveData
 * that observers read. A code of 9 is also saved as a limited-user flag under UserLimitHandler's
 * key, so it persists across runs.
 */
package com.bribeza.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bribeza.cache.storage.YoloCacheStorage;
import com.fast.vpn.common.ad.helper.UserLimitHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.bribeza.networklibrary.http.HttpClient;

/**
 * Asks the backend whether the app may be used in this user's country. The answer is posted to
 * getRegionsLimitLivedata(): 0 = whitelisted, 9 = limited (kept on the device).
 */
public class RegionsLimitViewModel extends AndroidViewModel {
    private final MutableLiveData<Integer> regionsLimitLivedata = new MutableLiveData<>();

    public RegionsLimitViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Integer> getRegionsLimitLivedata() {
        return regionsLimitLivedata;
    }

    public void isAppEnable() {
        Map<String, Object> params = new HashMap<>();
        // The country is the two-letter region of the default Locale, not a value from the
        // network.
        params.put("country", Locale.getDefault().getCountry());
        HttpClient.getInstance().<RegionsLimit>get("region/limit", params, RegionsLimit.class, result -> {
            // When the result is not a success or has no data, nothing is posted and observers
            // keep their last value.
            if (!result.isSuccess() || result.getData() == null) {
                return;
            }
            int code = result.getData().isAppEnable;
            // Only 9 writes the flag, and this method never clears it. A later answer of 0 is
            // posted but leaves the stored flag true.
            if (code == 9) {
                YoloCacheStorage.put(UserLimitHandler.KEY_REGIONS_LIMIT_USER, Boolean.TRUE);
            }
            regionsLimitLivedata.setValue(code);
        });
    }

    /**
     * The response body is read into this class, and isAppEnable carries the code posted above.
     */
    static class RegionsLimit {
        String country;
        int isAppEnable;
    }
}
