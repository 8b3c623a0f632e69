/*
 * Opens the named private SharedPreferences file once in the constructor and reads string values
 * from it, returning null for absent keys.
 */
package com.fast.vpn.common.appproxy;

import android.content.Context;
import android.content.SharedPreferences;

public class ProxyPreferences {
  SharedPreferences preferences;

  public ProxyPreferences(Context context, String name) {
    preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public String getString(String key) {
    return preferences.getString(key, null);
  }
}
