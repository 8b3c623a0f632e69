// Stand-in for the backend's region endpoints: the regions without a server yet (ISO countries
// minus the ones the server list serves, named in the asked language) and the user's wish for one
// (counted in memory).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RegionRoutes {
    private static final Map<String, Integer> WANTS = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        s.get("/region/list", req -> {
            Locale lang = new Locale(req.param("lang") == null ? "en" : req.param("lang"));
            Set<String> served = VpnRoutes.servedIsoCodes();
            List<Map<String, String>> regions = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                if (!served.contains(code)) {
                    Map<String, String> r = new LinkedHashMap<>();
                    r.put("name", new Locale("", code).getDisplayCountry(lang));
                    r.put("code", code);
                    regions.add(r);
                }
            }
            regions.sort((a, b) -> a.get("name").compareToIgnoreCase(b.get("name")));
            return regions;
        });
        s.post("/region/want", req -> {
            String code = String.valueOf(req.body(Map.class).get("want")).toUpperCase(Locale.ROOT);
            if (!Set.of(Locale.getISOCountries()).contains(code)) {
                throw new StubServer.HttpError(400, "unknown region " + code);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("want", code);
            answer.put("count", WANTS.merge(code, 1, Integer::sum));
            return answer;
        });
    }

    /** How often a region was wished since the process started (for tests). */
    public static int wantCount(String code) {
        return WANTS.getOrDefault(code, 0);
    }
}
