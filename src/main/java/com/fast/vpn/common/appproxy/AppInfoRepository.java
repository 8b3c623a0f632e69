/*
 * Builds and caches a list of installed apps (label, icon, uid, package name, VPN flag) from the
 * PackageManager for per-app proxy choices. getInstalledAppInfos fills the shared static
 * cachedApps on its first full scan and answers later calls from it. getAppInfoByPackage looks up
 * one package and falls back to the cache when it is not found. applySelectionByUid sets the flag
 * on every cached entry sharing a uid, and clearCacheLater empties the cache after one second if
 * the app is then in the background.
 */
package com.fast.vpn.common.appproxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.bribeza.base.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppInfoRepository {

    /**
     * Filled by getInstalledAppInfos. A cache hit returns a copy of this list holding the same entries.
     */
    public static ArrayList<AppInfo> cachedApps = new ArrayList<AppInfo>();


    /**
     * Returns null when the label, icon or package name is empty, or when loading them runs out of
     * memory, so callers skip that app.
     */
    public static AppInfo buildAppInfo(ApplicationInfo app, PackageManager pMgr) {
        try {
            AppInfo entity = new AppInfo();
            entity.label = app.loadLabel(pMgr).toString();
            entity.uid = app.uid;
            entity.icon = app.loadIcon(pMgr);
            entity.packageName = app.packageName;
            if (TextUtils.isEmpty(entity.label)
                    || entity.icon == null
                    || TextUtils.isEmpty(entity.packageName)) {
                return null;
            }
            return entity;
        }catch (OutOfMemoryError noMemory){
            return null;
        }
    }

    public static List<AppInfo> getInstalledAppInfos( final Context context) {
        // On a cache hit every cached entry is reset to usesVpn true, undoing flags set by
        // applySelectionByUid, and a new list of the same objects is returned; totalAppCount is
        // not updated on this path.
        if (cachedApps != null && cachedApps.size() > 0) {
            for (AppInfo info2 : cachedApps) {
                info2.usesVpn = true;
            }
            return new ArrayList<>(cachedApps);
        }
        // The cache is replaced before the scan, so a failure below leaves it empty and the next
        // call scans again.
        cachedApps = new ArrayList<AppInfo>();
        PackageManager pMgr = context.getApplicationContext().getPackageManager();
        if (pMgr == null) {
            return null;
        }
        List<ApplicationInfo> apps = null;
        try {
            // Any exception from the package query returns null, which callers treat as no apps.
            apps = pMgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            if (app == null) {
                continue;
            }
            AppInfo entity = buildAppInfo(app, pMgr);
            if(entity == null){
                continue;
            }
            // This package name is skipped, so it never appears in the list or in the count.
            if (TextUtils.equals(entity.packageName, "com.fast.pro.smart.vpn")) {
                continue;
            }
            if(TextUtils.isEmpty(entity.packageName)){
                continue;
            }
            entity.usesVpn = true;
            cachedApps.add(entity);
        }
        // Sorting uses AppInfo.compareTo; the returned list is a separate list, but its AppInfo
        // objects are the cached ones.
        sortApps(cachedApps);
        List<AppInfo> returnValue = new ArrayList<>();
        returnValue.addAll(cachedApps);
        // totalAppCount is set only on a full scan, from the filtered list.
        AppProxy.totalAppCount = returnValue.size();
        return returnValue;
    }



    /**
     * Needs both ApplicationInfo and PackageInfo; a built entry always has usesVpn true.
     */
    public static AppInfo getAppInfoByPackage(String pkg, Context context){
        try {
            PackageManager mgr = context.getApplicationContext().getPackageManager();
            ApplicationInfo app = mgr.getApplicationInfo(pkg, 0);
            PackageInfo packageInfo = mgr.getPackageInfo(pkg, 0);
            if(app!=null && packageInfo!=null) {
                AppInfo entity = new AppInfo();
                entity.icon = app.loadIcon(mgr);
                entity.uid = app.uid;
                entity.packageName = pkg;
                entity.label = app.loadLabel(mgr).toString();
                entity.usesVpn = true;
                return entity;
            } else{
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not found falls back to the cached entry with the same name,
            // returning that shared object, or null if none matches.
            e.printStackTrace();
            if(cachedApps == null){
                return null;
            }
            for(AppInfo info: cachedApps){
                if(info.packageName.equals(pkg)){
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one.
     */
    public static void clearCacheLater(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cache survives if the app is back in the foreground after the one-second
                // delay.
                if(!ProcessUtil.isAppInForeground()){
                    if(cachedApps == null){
                        return;
                    }
                    cachedApps.clear();
                    cachedApps = new ArrayList<>();
                }
            }
        }, 1000L);
    }


    /**
     * Sets usesVpn to state on every cached entry whose uid matches app's uid and returns their
     * package names, so apps sharing a uid change together; a null cache gives an empty list.
     */
    public static List<String> applySelectionByUid(AppInfo app, boolean state) {
        List<String> pkgs = new ArrayList<>();
        if(cachedApps == null){
            return pkgs;
        }
        for (AppInfo e : cachedApps) {
            if (app.uid == e.uid) {
                e.usesVpn = state;
                pkgs.add(e.packageName);
            }
        }
        return pkgs;
    }

    /**
     * Sorts the given list in place by AppInfo's natural order.
     */
    public static void sortApps(List<AppInfo> items){
        Collections.sort(items, new Comparator<AppInfo>() {
            public int compare(AppInfo p1, AppInfo p2) {
                return p1.compareTo(p2);
            }

        });
    }
}
