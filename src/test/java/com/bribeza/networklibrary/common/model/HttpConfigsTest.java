/*
 * Checks the Gson mapping of the network configuration. The JSON keys http_business and
 * http_common fill the business and common configs, and the two type tokens yield a TreeMap and a
 * String-to-String map.
 */
package com.bribeza.networklibrary.common.model;

import static org.junit.Assert.assertEquals;

import com.bribeza.networklibrary.common.util.MapTypeToken;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class HttpConfigsTest {
    private final Gson gson = new Gson();

    @Test
    public void readsBothConfigs() {
        HttpConfigs configs = gson.fromJson("{\"http_business\":{\"hostUrl\":\"http://127.0.0.1:8080/\","
                + "\"headerXToken\":\"X-T\"},\"http_common\":{\"hostUrl\":\"http://127.0.0.1:9090/\"}}", HttpConfigs.class);
        assertEquals("http://127.0.0.1:8080/", configs.getBusiness().getHostUrl());
        assertEquals("X-T", configs.getBusiness().getHeaderXToken());
        assertEquals("http://127.0.0.1:9090/", configs.getCommon().getHostUrl());
    }

    @Test
    public void typeTokensGiveSortedAndStringMaps() {
        TreeMap<String, Object> sorted = gson.fromJson("{\"b\":1,\"a\":\"x\"}", new TreeMapTypeToken().getType());
        // The keys arrive as b then a, and the TreeMap hands them back sorted as a, b.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(sorted.keySet().toArray()));
        Map<String, String> headers = gson.fromJson("{\"k\":\"v\"}", new MapTypeToken().getType());
        assertEquals("v", headers.get("k"));
    }
}
