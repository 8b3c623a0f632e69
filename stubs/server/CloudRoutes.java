// Stand-in for the backend's cloud config and region-limit endpoints (part of the local stub server).
package server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudRoutes {
    /** The newest released version code (0 = none newer than any app). */
    public static volatile int latestVersionCode = 0;
    /** Apps below this version code must update. */
    public static volatile int minVersionCode = 0;
    /** 0 = the update opens Google Play, 1 = a download page in the browser. */
    public static volatile int jumpType = 0;
    /** Free seconds one "get time" grant gives. */
    public static volatile long vpnTimeNormalSec = 30 * 60;
    /** ISO country codes where the service is not offered. */
    public static final Set<String> LIMITED_COUNTRIES = ConcurrentHashMap.newKeySet();

    static void register(StubServer s) {
        // GET cloud/config?versionCode=&packageName=
        s.get("/cloud/config", req -> {
            int versionCode = Integer.parseInt(req.param("versionCode"));
            String packageName = req.param("packageName");
            Map<String, Object> upgrade = new LinkedHashMap<>();
            int latest = latestVersionCode;
            if (latest > versionCode) {
                upgrade.put("versionCode", latest);
                upgrade.put("title", "Version " + latest + " is available");
                upgrade.put("updateDesc", "You have version " + versionCode + ". Update to version " + latest + ".");
                upgrade.put("forceUpdate", versionCode < minVersionCode);
                upgrade.put("jumpType", jumpType);
                upgrade.put("url", jumpType == 0 ? packageName : s.baseUrl() + "download/" + packageName + "-" + latest + ".apk");
            } else {
                upgrade.put("versionCode", 0);
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("upgradeConfig", upgrade);
            config.put("vpnTimeNormalSec", vpnTimeNormalSec);
            return config;
        });
        // GET region/limit?country=XX -> isAppEnable 9 (limited) or 0 (whitelisted)
        s.get("/region/limit", req -> {
            String country = req.param("country");
            if (country == null || country.isEmpty()) {
                throw new StubServer.HttpError(400, "country missing");
            }
            country = country.toUpperCase(Locale.ROOT);
            Map<String, Object> verdict = new LinkedHashMap<>();
            verdict.put("country", country);
            verdict.put("isAppEnable", LIMITED_COUNTRIES.contains(country) ? 9 : 0);
            return verdict;
        });
    }
}
