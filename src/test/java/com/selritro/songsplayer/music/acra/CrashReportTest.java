/*
 * Checks crash reporting. CrashHandler.init must start HttpSenderService with a JSON report on an
 * uncaught exception and still pass the throwable to the earlier handler. The service must POST
 * the report, with basic authentication only when a login is given. It must drop other actions,
 * bad URLs and unreachable servers. A loopback HttpServer, restarted for each test, records every
 * request it receives.
 */
package com.selritro.songsplayer.music.acra;

import android.app.Application;
import android.content.Intent;

import com.selritro.songsplayer.music.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.CrashHandler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One string per request: method, Content-Type, Authorization and body, space separated; a
     * missing header shows as null through string concatenation.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private String url;

    @Before
    public void reportServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reports", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Length -1 means a response with no body, and closing the exchange ends it so the
            // sender's request completes.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/reports";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void send(Intent intent) {
        // Calls onHandleIntent directly on the test thread rather than on the service's worker, so
        // the request has finished and received is filled before send returns.
        Robolectric.buildIntentService(HttpSenderService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void uncaughtExceptionStartsAReportAndReachesThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        CrashHandler.init(app);
        RuntimeException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(HttpSenderService.ACTION_SEND, report.getAction());
        assertEquals(app.getString(R.string.crash_report_url), report.getStringExtra(HttpSenderService.EXTRA_URL));
        String trace = new JSONObject(report.getStringExtra(HttpSenderService.EXTRA_CONTENT)).getString("stack_trace");
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
        assertSame(crash, previous.get(0));
    }

    @Test
    public void senderPostsTheReportWithItsLogin() {
        Intent intent = new Intent(HttpSenderService.ACTION_SEND)
                .putExtra(HttpSenderService.EXTRA_URL, url)
                .putExtra(HttpSenderService.EXTRA_CONTENT, "{\"a\":1}");
        send(intent);
        // putExtra changes the same intent, so this second send keeps the URL and content and adds
        // a login; the expected header is Basic plus the base64 of ann:pw.
        send(intent.putExtra(HttpSenderService.EXTRA_LOGIN, "ann").putExtra(HttpSenderService.EXTRA_PASSWORD, "pw"));
        assertEquals(List.of("POST application/json; charset=utf-8 null {\"a\":1}",
                "POST application/json; charset=utf-8 Basic YW5uOnB3 {\"a\":1}"), received);
    }

    @Test
    public void badUrlsAndOtherActionsAreDropped() {
        send(new Intent("other").putExtra(HttpSenderService.EXTRA_URL, url).putExtra(HttpSenderService.EXTRA_CONTENT, "{}"));
        send(new Intent(HttpSenderService.ACTION_SEND).putExtra(HttpSenderService.EXTRA_URL, "not a url"));
        // Stopping the server first makes the last send fail to connect, and send must return
        // without throwing.
        server.stop(0);
        send(new Intent(HttpSenderService.ACTION_SEND).putExtra(HttpSenderService.EXTRA_URL, url)
                .putExtra(HttpSenderService.EXTRA_CONTENT, "{}"));
        assertTrue(received.isEmpty());
    }
}
