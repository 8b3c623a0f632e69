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
    public static ArrayList<CrematingSandblasting.AphorizeNonvocalness_2> cachedApps = new ArrayList<CrematingSandblasting.AphorizeNonvocalness_2>();


    /**
     * Returns null when the label, icon or package name is empty, or when loading runs out of
     * memory.
     */
    public static CrematingSandblasting.AphorizeNonvocalness_2 buildAppInfo(ApplicationInfo app, PackageManager pMgr) {
        try {
            CrematingSandblasting.AphorizeNonvocalness_2 entity = new CrematingSandblasting.AphorizeNonvocalness_2();
            entity.LhDistributional = app.loadLabel(pMgr).toString();
            entity.HerpestinaeChiliarch = app.uid;
            entity.TridentEucalyptuses = app.loadIcon(pMgr);
            entity.EndearsProcrastinatively = app.packageName;
            if (TextUtils.isEmpty(entity.LhDistributional)
                    || entity.TridentEucalyptuses == null
                    || TextUtils.isEmpty(entity.EndearsProcrastinatively)) {
                return null;
            }
            return entity;
        }catch (OutOfMemoryError noMemory){
            return null;
        }
    }

    /**
     * A non-empty cache is returned with every flag reset to true. Otherwise a fresh scan skips
     * this app's own package, fills the cache and returns a sorted copy. Returns null when there
     * is no PackageManager or the query throws.
     */
    public static List<CrematingSandblasting.AphorizeNonvocalness_2> getInstalledAppInfos( final Context context) {
        if (cachedApps != null && cachedApps.size() > 0) {
            for (CrematingSandblasting.AphorizeNonvocalness_2 info2 : cachedApps) {
                info2.MutillidExtracorpuscular = true;
            }
            return new ArrayList<>(cachedApps);
        }
        cachedApps = new ArrayList<CrematingSandblasting.AphorizeNonvocalness_2>();
        PackageManager pMgr = context.getApplicationContext().getPackageManager();
        if (pMgr == null) {
            return null;
        }
        List<ApplicationInfo> apps = null;
        try {
            // This flag also lists apps that were uninstalled but kept their data.
            apps = pMgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            if (app == null) {
                continue;
            }
            CrematingSandblasting.AphorizeNonvocalness_2 entity = buildAppInfo(app, pMgr);
            if(entity == null){
                continue;
            }
            if (TextUtils.equals(entity.EndearsProcrastinatively, "com.fast.pro.smart.vpn")) {
                continue;
            }
            if(TextUtils.isEmpty(entity.EndearsProcrastinatively)){
                continue;
            }
            entity.MutillidExtracorpuscular = true;
            cachedApps.add(entity);
        }
        sortApps(cachedApps);
        List<CrematingSandblasting.AphorizeNonvocalness_2> returnValue = new ArrayList<>();
        returnValue.addAll(cachedApps);
        AppProxy.totalAppCount = returnValue.size();
        return returnValue;
    }



    /**
     * Both lookups must succeed. If the package is not found, a cached entry with that name is
     * returned with its flag unchanged; otherwise the result is null.
     */
    public static CrematingSandblasting.AphorizeNonvocalness_2 getAppInfoByPackage(String pkg, Context context){
        try {
            PackageManager mgr = context.getApplicationContext().getPackageManager();
            ApplicationInfo app = mgr.getApplicationInfo(pkg, 0);
            PackageInfo packageInfo = mgr.getPackageInfo(pkg, 0);
            if(app!=null && packageInfo!=null) {
                CrematingSandblasting.AphorizeNonvocalness_2 entity = new CrematingSandblasting.AphorizeNonvocalness_2();
                entity.TridentEucalyptuses = app.loadIcon(mgr);
                entity.HerpestinaeChiliarch = app.uid;
                entity.EndearsProcrastinatively = pkg;
                entity.LhDistributional = app.loadLabel(mgr).toString();
                entity.MutillidExtracorpuscular = true;
                return entity;
            } else{
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if(cachedApps == null){
                return null;
            }
            for(CrematingSandblasting.AphorizeNonvocalness_2 info: cachedApps){
                if(info.EndearsProcrastinatively.equals(pkg)){
                    return info;
                }
            }
        }
        return null;
    }

    public static void clearCacheLater(){
        // new Handler() uses the calling thread's Looper, so the caller's thread must have one.
        // After 1000 ms the cache is emptied unless the check returns true, and holders of the old
        // list see it emptied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
     * Matches by uid, so apps sharing one uid are marked and returned together. Returns an empty
     * list when the app's uid is not in the cache.
     */
    public static List<String> applySelectionByUid(CrematingSandblasting.AphorizeNonvocalness_2 app, boolean state) {
        List<String> pkgs = new ArrayList<>();
        if(cachedApps == null){
            return pkgs;
        }
        for (CrematingSandblasting.AphorizeNonvocalness_2 e : cachedApps) {
            if (app.HerpestinaeChiliarch == e.HerpestinaeChiliarch) {
                e.MutillidExtracorpuscular = state;
                pkgs.add(e.EndearsProcrastinatively);
            }
        }
        return pkgs;
    }

    /**
     * Sorts in place, using the entries' own compareTo.
     */
    public static void sortApps(List<CrematingSandblasting.AphorizeNonvocalness_2> items){
        Collections.sort(items, new Comparator<CrematingSandblasting.AphorizeNonvocalness_2>() {
            public int compare(CrematingSandblasting.AphorizeNonvocalness_2 p1, CrematingSandblasting.AphorizeNonvocalness_2 p2) {
                return p1.compareTo(p2);
            }

        });
    }
}
