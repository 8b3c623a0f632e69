/*
 * Wraps a private SharedPreferences file that is read only through getValue, which returns null
 * for a missing key.
 */
package com.fast.vpn.common.appproxy;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

  SharedPreferences prefs;

  public AppPrefs(Context ctx, String prefName) {
    prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
  }

  public String getValue(String key) {
    return prefs.getString(key, null);
  }
}
