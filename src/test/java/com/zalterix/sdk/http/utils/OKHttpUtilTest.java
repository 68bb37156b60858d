package com.zalterix.sdk.http.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.xuanke.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilTest {

    @Test
    public void sendsQueryAndStaticHeadersAndReportsNon2xxAsFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (exchange.getRequestURI().getQuery() + "|" + exchange.getRequestHeaders().getFirst("X-Sdk-Test"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            List<String> events = Collections.synchronizedList(new ArrayList<>());
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, HttpInfo info, String response, String raw) {
                    events.add(statusCode + " " + response);
                }

                @Override
                public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
                    events.add("failure " + statusCode);
                }

                @Override
                public void onFinish() {
                    events.add("finish");
                }
            };
            OKHttpUtil.getInstance().setHeaderStatic("X-Sdk-Test", "h1");
            OKHttpUtil.getInstance().get(RuntimeEnvironment.getApplication(), base + "ok",
                    Collections.singletonMap("phoneNumber", "1 2"), handler);
            TestSupport.until(() -> events.size() == 2, "success");
            OKHttpUtil.getInstance().get(RuntimeEnvironment.getApplication(), base + "missing", null, handler);
            TestSupport.until(() -> events.size() == 4, "failure");
            assertEquals("[200 phoneNumber=1 2|h1, finish, failure 404, finish]", events.toString());
        } finally {
            server.stop(0);
        }
    }
}
