/*
 * Sends real requests through HttpClient to a local StubServer and checks the parsed HttpResult.
 * setUp registers two routes and points HttpHost at the server. Each test passes a callback that
 * stores its result in an AtomicReference, and `await` waits until it is set. GET /t/sum adds the
 * query values a and b and echoes who. POST /t/greet reads a JSON Sum, prefixes who with "hello "
 * and answers 400 when who is null.
 */
package com.bribeza.networklibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bribeza.base.app.BaseApplication;
import com.fast.vpn.ScreensTestSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpClientTest {
    /**
     * One shape serves as both request body and response data; its field names match the JSON
     * keys.
     */
    static class Sum {
        int sum;
        String who;
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.get("/t/sum", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("sum", Integer.parseInt(r.param("a")) + Integer.parseInt(r.param("b")));
            data.put("who", r.param("who"));
            return data;
        });
        server.post("/t/greet", r -> {
            Sum in = r.body(Sum.class);
            if (in.who == null) {
                throw new StubServer.HttpError(400, "who is missing");
            }
            in.who = "hello " + in.who;
            return in;
        });
        HttpHost.setHostUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls through ScreensTestSupport.await until the callback has stored a result, then returns
     * it.
     */
    private static <T> HttpResult<T> await(AtomicReference<HttpResult<T>> ref) throws InterruptedException {
        ScreensTestSupport.await(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void aGetReachesTheStubServerAndComesBackParsedOnTheMainThread() throws Exception {
        AtomicReference<HttpResult<Sum>> ref = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("a", 2);
        params.put("b", 40);
        // A space and an ampersand in the value come back unchanged only if the query value is
        // encoded.
        params.put("who", "a b&c");
        HttpClient.getInstance().get("t/sum", params, Sum.class, r -> {
            looper.set(Looper.myLooper());
            ref.set(r);
        });
        HttpResult<Sum> result = await(ref);
        assertTrue(result.isSuccess());
        assertEquals(42, result.getData().sum);
        assertEquals("a b&c", result.getData().who);
        // The callback runs on the main looper.
        assertSame(Looper.getMainLooper(), looper.get());
    }

    @Test
    public void aPostSendsJsonAndAnHttpErrorReachesTheFailurePath() throws Exception {
        Sum body = new Sum();
        body.who = "Ann";
        AtomicReference<HttpResult<Sum>> ok = new AtomicReference<>();
        // This path starts with a slash and the GET path does not; both reach their route.
        HttpClient.getInstance().post("/t/greet", body, Sum.class, ok::set);
        assertEquals("hello Ann", await(ok).getData().who);

        AtomicReference<HttpResult<Sum>> bad = new AtomicReference<>();
        // An empty Sum has no who, so the route throws its 400. The failure result carries that
        // code and message and no data.
        HttpClient.getInstance().post("/t/greet", new Sum(), Sum.class, bad::set);
        HttpResult<Sum> failed = await(bad);
        assertFalse(failed.isSuccess());
        assertEquals(400, failed.getCode());
        assertEquals("who is missing", failed.getMsg());
        assertNull(failed.getData());
    }
}
