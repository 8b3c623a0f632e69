package com.fast.vpn.regions.newlocation;

import android.content.Context;

import com.bribeza.networklibrary.http.HttpCallback;
import com.bribeza.networklibrary.http.HttpClient;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The regions without a server yet, from the backend, named in the user's language.
 */
public class WishRegionRepository {
    private static final WishRegionRepository INSTANCE = new WishRegionRepository();

    public static WishRegionRepository getInstance() {
        return INSTANCE;
    }

    /** Delivers the list (an ArrayList) on the main thread. */
    public void loadRegions(Context context, HttpCallback<List<WishRegion>> callback) {
        HttpClient.getInstance().get("region/list",
                Collections.singletonMap("lang", Locale.getDefault().getLanguage()),
                new TypeToken<List<WishRegion>>() { }.getType(), callback);
    }
}
