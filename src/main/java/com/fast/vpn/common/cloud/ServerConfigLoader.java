/*
 * Supplies the server list as a ServerResponse kept in a static cache, filled from a remote path,
 * a persisted copy or an encrypted bundled asset. getServerResponse fills the cache on first use;
 * refreshServerConfig skips the request when offline and, unless forced, while one is in flight or
 * within a minute of the last success, answering from the cache instead. onRemoteConfig stores and
 * persists a good result, then notifies ServerResponseDispatcher listeners and the optional
 * callback, first running a latency test of every profile when getCanStop() is false.
 * testConnections probes each profile on a pool, highest weight first, recording results in
 * ServerLatencies.
 */
package com.fast.vpn.common.cloud;


import LockstepsEnneastylos.GranadaDenigrates_2;

import com.bribeza.cache.storage.YoloCacheStorage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fast.vpn.common.R;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.common.regions.server.bean.ServerResponse;
import com.github.shadowsocks.database.Profile;
import com.google.gson.GsonBuilder;
import com.bribeza.base.app.BaseApplication;
import com.bribeza.base.util.SharedEasyThread;
import com.bribeza.base.util.ToastUtil;
import com.bribeza.base.util.NetworkUtil;
import com.bribeza.networklibrary.http.HttpClient;
import com.bribeza.networklibrary.http.HttpResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ServerConfigLoader {

  /**
   * Receives cachedResponse, which can be null when refreshServerConfig answers offline before
   * anything was loaded; it is not called when that method's checks throw.
   */
  public interface Callback {
    void onResult(ServerResponse serverResponse);
  }

  /**
   * Once set, getServerResponse returns it without touching storage; onRemoteConfig replaces it on
   * each reply.
   */
  private static ServerResponse cachedResponse;
  /**
   * Set just before the HTTP request and cleared first in onRemoteConfig; while true, non-forced
   * refreshes answer from the cache.
   */
  private static boolean refreshing = false;

  /**
   * Due when more than 60000 ms have passed since the last successful fetch: stored at 100000, a
   * call at 150000 is not due and one at 160001 is; with no stored time the default 0 makes it
   * due.
   */
  private static boolean isRefreshDue() {
    return System.currentTimeMillis()
            > YoloCacheStorage.getLong("sp_key_app_last_refresh_server_time", 0L)
            + 60000L;
  }

  /**
   * Turns the returned bytes into a string with the platform charset and keeps its first 16
   * characters, e.g. a 20-character string yields its first 16; null bytes or a shorter string
   * give null.
   */
  @Nullable
  private static String readEndecrypt_key(Context context) {
    byte[] bytes = GranadaDenigrates_2.GranadaDenigrates.HumitureFlorette(context);
    if (bytes == null) {
      return null;
    }
    String key = new String(bytes);
    if (!TextUtils.isEmpty(key) && key.length() >= 16) {
      return key.substring(0, 16);
    }
    return null;
  }

  @Nullable
  private static String readServerConfig() {
    // Without a usable key the bundled config is not read at all, and defaultServerResponse then
    // ends up with an empty response.
    Application application = BaseApplication.Companion.application();
    String endecryptKey = readEndecrypt_key(application);
    if (TextUtils.isEmpty(endecryptKey)) {
      return null;
    }
    // The server_config asset holds Base64 text; its decoded bytes and the key go to
    // EndearsProcrastinatively, whose result defaultServerResponse parses as JSON.
    byte[] bytes =
        Base64.decode(
            com.bribeza.base.util.AssetJsonReaderKt.readAssetJson(
                    BaseApplication.Companion.application(), "server_config")
                .getBytes(),
            Base64.DEFAULT);
    return GranadaDenigrates_2.GranadaDenigrates.EndearsProcrastinatively(application, endecryptKey, bytes);
  }

  /**
   * Does nothing when offline or while the VPN is running. Any error, including a weight
   * outside 0..99, is caught and printed.
   */
  public static void testConnections(Context context) {
    try {
      if (!NetworkUtil.isNetworkConnected(context)) {
        return;
      }
      if (com.github.shadowsocks.preference.MMKVStore.INSTANCE.getVpnState().getCanStop()) {
        return;
      }
      // getServerResponse never returns null, so its groups are flattened here into one list of
      // every server profile.
      ServerResponse response = getServerResponse();
      List<Profile> profiles = new ArrayList<>();
      for (ServerGroup g : response.serverGroups) {
        profiles.addAll(g.servers);
      }
      // Previous results are cleared before the new round starts.
      ServerLatencies.clear();
      StringBuilder sb = new StringBuilder();
      sb.append("connection test size = ");
      sb.append(profiles.size());
      Collections.sort(profiles);
      // 打散一遍，按照权重分组
      profiles = shuffleByWeight(profiles);
      for (Profile profile : profiles) {
                System.out.println("testuser " + profile.getHost()+",isp:"+profile.getIsp()+",country:"+profile.getIsoCode()+",weight:"+profile.getWeight());
        // Each profile becomes its own pool task; tasks are queued in weight order and each
        // records its latency when it finishes.
        com.github.shadowsocks.CorePool.executor(context)
            .execute(
                () -> {
                  testProfile(context, profile);
                });
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Measures one profile and files the latency under its formatted address.
   */
  private static void testProfile(Context context, Profile profile) {
    long latency =
        UnsweetenedSuperobstinateness.AphorizeNonvocalness.CursorinessSemideterministic(context, profile);
    ServerLatencies.record(profile.getFormattedAddress(), latency);
  }

  /**
   * refreshing is cleared before anything else so a later refresh can start even if the code below
   * throws.
   */
  private static void onRemoteConfig(
      Callback callback, Context context, HttpResult<ServerResponse> result) {
    refreshing = false;
    // Only a successful reply with data updates the refresh time, so after a failure the next
    // non-forced refresh is due at once and the cache falls back through getServerResponse.
    if (result.isSuccess() && result.getData() != null) {
      cachedResponse = result.getData();
      cachedResponse.setResponseSource("remote_cfg");
      YoloCacheStorage.putObject("sp_key_app_default_server_group", cachedResponse, true);
      YoloCacheStorage.put(
          "sp_key_app_last_refresh_server_time", System.currentTimeMillis());
    } else {
      cachedResponse = getServerResponse();
    }
    // When getCanStop() is true listeners are told at once; otherwise collectProfiles runs the
    // latency test in the background and listeners and callback are told after it ends, whether it
    // succeeds or fails.
    if (com.github.shadowsocks.preference.MMKVStore.INSTANCE.getVpnState().getCanStop()) {
      com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
          .notifyListeners(cachedResponse);
      if (callback != null) {
        callback.onResult(cachedResponse);
      }
    } else {
      SharedEasyThread.get()
          .async(
              () -> collectProfiles(context),
              new com.lzh.easythread.AsyncCallback<Integer>() {
                @Override
                public void onFailed(Throwable t) {
                  com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
                      .notifyListeners(cachedResponse);
                  if (callback != null) {
                    callback.onResult(cachedResponse);
                  }
                }

                @Override
                public void onSuccess(Integer integer) {
                  com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
                      .notifyListeners(cachedResponse);
                  if (callback != null) {
                    callback.onResult(cachedResponse);
                  }
                }
              });
    }
  }

  /**
   * Lookup order: the in-memory cache, then on first app open with the bundled list in use the
   * bundled default (persisted at once), then the persisted copy, then the bundled default again;
   * the result is never null.
   */
  @NonNull
  public static ServerResponse getServerResponse() {
    if (cachedResponse != null) {
      return cachedResponse;
    }
    try {
      if (com.bribeza.base.install.BaseAppOpenOptionHelper.isFirstOpenApp()
          && ServerListSource.INSTANCE.isBundledListUsed()) {
        if (cachedResponse == null) {
          cachedResponse = defaultServerResponse();
        }
        if (cachedResponse != null) {
          YoloCacheStorage.putObject("sp_key_app_default_server_group", cachedResponse, true);
        }
        return cachedResponse;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    try {
      cachedResponse =
          YoloCacheStorage.getObject("sp_key_app_default_server_group", null, ServerResponse.class);
      // If getObject returns null, this call throws NullPointerException, which is caught, leaving
      // the cache null so the bundled default is used below.
      cachedResponse.setResponseSource("remote_cfg");
    } catch (Throwable t) {
      t.printStackTrace();
    }
    if (cachedResponse == null) {
      cachedResponse = defaultServerResponse();
    }
    return cachedResponse;
  }

  /**
   * Reads cachedResponse, which onRemoteConfig has just set; the returned 0 only signals
   * completion to the async callback.
   */
  private static Integer collectProfiles(Context context) throws Exception {
    List<Profile> profiles = new ArrayList<>();
    for (ServerGroup g : cachedResponse.serverGroups) {
      profiles.addAll(g.servers);
    }
    ServerLatencies.testAll(context, profiles);
    return 0;
  }

  /**
   * Orders by weight from 99 down and shuffles profiles of equal weight, e.g. weights 5, 90, 5,
   * 90, 40 give both 90s in random order, then the 40, then both 5s in random order; counts marks
   * which weights occur, so the list is scanned once per distinct weight.
   */
  private static List<Profile> shuffleByWeight(List<Profile> original) {
    List<Profile> shuffled = new ArrayList<>(original.size());
    // weight范围是0-99
    int[] counts = new int[100];
    for (Profile p : original) {
      final int key = p.getWeight();
      counts[key]++;
    }
    for (int key = 99; key >= 0; key--) {
      int count = counts[key];
      if (count > 0) {
        List<Profile> group = new ArrayList<>(count);
        for (Profile p : original) {
          if (p.getWeight() == key) {
            group.add(p);
          }
        }
        Collections.shuffle(group);
        shuffled.addAll(group);
      }
    }
    StringBuilder sb = new StringBuilder();
    sb.append("shuffle connection test size = ");
    sb.append(shuffled.size());
    return shuffled;
  }

  /**
   * Offline, a toast is shown and listeners and callback get the current cache even when force is
   * true; force only skips the in-flight and interval checks.
   */
  public static void refreshServerConfig(Context context, boolean force, Callback callback) {
    try {
      if (!NetworkUtil.isNetworkConnected(context)) {
        ToastUtil.showToast(R.string.network_unavailable_warning_str);
        com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
            .notifyListeners(cachedResponse);
        if (callback != null) {
          callback.onResult(cachedResponse);
        }
        return;
      }
      if (!force) {
        if (refreshing) {
          com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
              .notifyListeners(cachedResponse);
          if (callback != null) {
            callback.onResult(cachedResponse);
          }
          return;
        } else if (!isRefreshDue()) {
          com.fast.vpn.common.regions.server.vm.ServerResponseDispatcher.getInstance()
              .notifyListeners(cachedResponse);
          if (callback != null) {
            callback.onResult(cachedResponse);
          }
          return;
        }
      }
    } catch (Throwable t) {
      // A throw here ends the call without notifying anyone or starting a request.
      t.printStackTrace();
      return;
    }
    // Marked before the request so concurrent non-forced calls answer from the cache.
    refreshing = true;
    final long requestAt = System.currentTimeMillis();
    // The reply, successful or not, is handed to onRemoteConfig.
    HttpClient.getInstance()
            .get(ServerListSource.INSTANCE.getServerListPath(),new HashMap<>(),ServerResponse.class, (result) -> {
      ServerConfigLoader.onRemoteConfig(callback, context, result);
    });
  }

  /**
   * Parses the decrypted bundled JSON leniently; a parse error yields an empty ServerResponse, and
   * every result is tagged default_cfg.
   */
  private static ServerResponse defaultServerResponse() {
    ServerResponse response = new ServerResponse();
    String defaultJson = readServerConfig();
    try {
      response =
          new GsonBuilder()
              .setLenient()
              .create()
              .fromJson(defaultJson, ServerResponse.class);
    } catch (Exception e) {
      e.printStackTrace();
      response = new ServerResponse();
    }
    // Gson returns null for a null or empty document
    if (response == null) {
      response = new ServerResponse();
    }
    response.setResponseSource("default_cfg");
    return response;
  }


}
