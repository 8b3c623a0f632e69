/*
 * Stores and loads the per-app proxy selection, a newline-joined list of package names kept in
 * YoloCacheStorage, with a read from an older SharedPreferences key when the storage is empty.
 * loadApps reads installed apps through AppInfoRepository on a background thread, splits them into
 * selected and remaining lists and hands both to a callback. saveProxyConfig parses a config whose
 * first line is the global flag and whose other lines are packages, turns it into the list to
 * store and saves it through saveSelectedPackages, which also clears the global flag.
 * getProxyConfigText writes text in the same format.
 */
package com.fast.vpn.common.appproxy;

import com.bribeza.cache.storage.YoloCacheStorage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bribeza.base.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppProxy {

    private static String PREFS_NAME = "go_free_vpn_android";
    private static String DISALLOW_PKGS_KEY = "key_disallow_proxy_apps_pkg_names";
    private static String SELECTED_PKGS_KEY = "sp_key_common_select_option_proxy_apps_pkg_str";


    public static String GLOBAL_PROXY_KEY = "sp_key_common_is_global_proxy_mode";
    /**
     * Set by AppInfoRepository on a full scan and read by loadApps.
     */
    public static int totalAppCount = 0;
    /**
     * Computed in loadApps as totalAppCount minus the number of stored packages that resolved to
     * an AppInfo.
     */
    public static int allowedAppCount = 0;

    /**
     * Runs on BackgroundExecutor and calls the callback from that thread; the callback gets two
     * nulls when the scan failed or found no apps.
     */
    public static void loadApps(final Context context, final AppsCallback callback){
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> installed = AppInfoRepository.getInstalledAppInfos(context);
                List<AppInfo> selected = getSelectedAppInfos(context);
                allowedAppCount = totalAppCount - selected.size();
                if(installed == null || installed.size() == 0){
                    callback.onAppsLoaded(null, null);
                } else {
                    // installed is a copy, so removing the first entry that matches each selected
                    // package leaves the cache intact and the two lists never overlap; e.g. 40
                    // installed apps with 3 selected gives lists of 3 and 37.
                    for(final AppInfo info: selected) {
                        Iterator<AppInfo> it2 = installed.iterator();
                        while (it2.hasNext()) {
                            AppInfo inApp = it2.next();
                            if (TextUtils.equals(info.packageName, inApp.packageName)) {
                                it2.remove();
                                break;
                            }
                        }
                    }
                    callback.onAppsLoaded(selected, installed);
                }
            }
        });
    }

    public static boolean isGlobalProxyMode(){
        return YoloCacheStorage.getBoolean(GLOBAL_PROXY_KEY, false);
    }

    /**
     * Drops duplicate names through a HashSet, skips empty names and the excluded package, keeps
     * only names getAppInfoByPackage resolves, marks each with usesVpn false and sorts them.
     */
    @WorkerThread
    private static List<AppInfo> getSelectedAppInfos(Context context) {
        List<AppInfo> infos = new ArrayList<>();
        List<String> pkgs = new ArrayList<>();
        String text = getSelectedPackageText(context);
        // Empty stored text splits into one empty string, which the loop below skips.
        pkgs.addAll(Arrays.asList(text.split("\n")));
        try {
            HashSet<String> setTemp = new HashSet<>(pkgs);
            pkgs.clear();
            pkgs.addAll(setTemp);
        }catch (Throwable tr){
            tr.printStackTrace();
        }
        for(String pkgName: pkgs){
            if(TextUtils.isEmpty(pkgName)){
                continue;
            }
            if(TextUtils.equals(pkgName, "com.fast.pro.smart.vpn")){
                continue;
            }
            AppInfo info = AppInfoRepository.getAppInfoByPackage(pkgName, context);
            if(info != null){
                info.usesVpn = false;
                infos.add(info);
            }
        }
        AppInfoRepository.sortApps(infos);
        return infos;
    }

    /**
     * Removes duplicates from the caller's list in place, so its order then follows the HashSet,
     * and joins the names with newlines; an empty list stores an empty string.
     */
    public static void saveSelectedPackages(List<String> pkgs){
        HashSet<String> setTemp = new HashSet<>(pkgs);
        pkgs.clear();
        pkgs.addAll(setTemp);
        StringBuilder sb = new StringBuilder();
        if(pkgs.size() != 0) {
            for (Object pkgName : pkgs.toArray()) {
                if (pkgName instanceof String) {
                    // An empty builder means nothing has been appended yet, so the first name gets
                    // no leading newline.
                    if (sb.toString().equals("")) {
                        sb.append(pkgName);
                    } else {
                        sb.append("\n");
                        sb.append(pkgName);
                    }
                }
            }
        }
        YoloCacheStorage.put(SELECTED_PKGS_KEY,sb.toString());
        // Saving any selection turns global proxy mode off.
        YoloCacheStorage.put(GLOBAL_PROXY_KEY, false);
    }





    // The first line of the config is the global mode flag, the remaining lines are package names.
    public static void saveProxyConfig(Context context, String config, ProxyCallback callback){
        final String configText = config;
        final Context appContext = context;
        final ProxyCallback cb = callback;
        // All parsing and saving happen on BackgroundExecutor and cb, which may be null, is called
        // from there.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(configText)){
                    if(cb != null){
                        cb.onError();
                    }
                    return;
                }
                // split drops trailing empty strings, so a config of only newlines gives an empty
                // list and reaches onError.
                List<String> confList = new ArrayList<>(Arrays.asList(configText.split("\\n")));
                if(confList.size() == 0){
                    if(cb != null){
                        cb.onError();
                    }
                    return;
                }else if(!confList.get(0).equals("true") && !confList.get(0).equals("false")){
                    if(cb != null){
                        cb.onError();
                    }
                    return;
                }
                boolean isGlobal = Boolean.parseBoolean(confList.get(0));
                confList.remove(0);
                // A missing package list, or the literal null that getProxyConfigText writes,
                // stores an empty selection.
                if(confList.size() == 0 || confList.get(0).equals("null")){
                    saveSelectedPackages(new ArrayList<String>());
                    if(cb != null){
                        cb.onDone();
                    }
                } else {
                    List<AppInfo> installed = AppInfoRepository.getInstalledAppInfos(appContext);
                    // When the app scan fails nothing is saved, yet onDone is still reported.
                    if(installed == null ){
                        if(cb != null){
                            cb.onDone();
                        }
                        return;
                    }
                    // The loop walks a copy because confList changes inside it.
                    List<String> selectedPackages = new CopyOnWriteArrayList<>(confList);
                    for(final String pkgName: selectedPackages){
                        for(final AppInfo info: installed){
                            if(TextUtils.equals(info.packageName, pkgName)){
                                // Each listed package that is installed pulls in every cached
                                // package with its uid, moving them to the end of confList and
                                // setting their cached usesVpn to true.
                                List<String> pkgs = AppInfoRepository.applySelectionByUid(info, true);
                                if(pkgs.size() > 0){
                                    confList.removeAll(pkgs);
                                    confList.addAll(pkgs);
                                }
                                break;
                            }
                        }
                    }
                    List<String> savePkgs = new ArrayList<>();
                    // Without global mode the listed packages are the allowed apps, so the stored
                    // selection is every installed package not listed; e.g. 50 installed with 45
                    // listed stores the other 5. In global mode the listed packages are stored as
                    // given.
                    if(!isGlobal && installed != null) {
                        List<String> removedFromInApp = new ArrayList<>();
                        for (AppInfo info : installed) {
                            removedFromInApp.add(info.packageName);
                        }
                        removedFromInApp.removeAll(confList);
                        savePkgs.addAll(removedFromInApp);
                    } else {
                        savePkgs.addAll(confList);
                    }
                    saveSelectedPackages(savePkgs);
                    if(cb != null){
                        cb.onDone();
                    }
                }

            }
        });
    }

    /**
     * The first line is always false, followed by the stored packages, or null when there are
     * none, which saveProxyConfig reads back as an empty selection.
     */
    public static String getProxyConfigText(Context context) {
        String pkgsText = getSelectedPackageText(context);
        if(pkgsText.equals("")){
            pkgsText = "null";
        }
        String text = "false" + "\n" + pkgsText;
        return text;
    }

    /**
     * Never returns null: when YoloCacheStorage holds nothing it reads the older SharedPreferences
     * key, copies the value it finds, null included, into YoloCacheStorage and returns it or an
     * empty string.
     */
    @NonNull
    public static String getSelectedPackageText(final Context context) {
        String text = YoloCacheStorage.getString(SELECTED_PKGS_KEY, "");
        if(!TextUtils.isEmpty(text)){
            return text;
        }
        AppPrefs prefs = new AppPrefs(context, PREFS_NAME);
        String storeContent = prefs.getValue(DISALLOW_PKGS_KEY);
        YoloCacheStorage.put(SELECTED_PKGS_KEY, storeContent);
        if(storeContent == null){
            storeContent = "";
        }
        return storeContent;
    }

    /**
     * Receives the selected apps and the remaining installed apps, or two nulls when none were
     * found.
     */
    public interface AppsCallback {
        void onAppsLoaded(List<AppInfo> selected, List<AppInfo> inApp);
    }
    /**
     * onError comes from an empty config or a first line other than true or false; every other
     * path ends with onDone.
     */
    public interface ProxyCallback {
        void onDone();
        void onError();
    }

}
