/*
 * Tests an HTTP call helper and an XML item parser against an HttpServer on 127.0.0.1. The server
 * echoes the method and path as UTF-8 text, serves fixed UTF-16 text for /utf16, gzip-compresses
 * the body for /gzip and sends no body for HEAD. call() starts one anonymous Call and runs the
 * main looper until one of its callbacks fills the result, and parse() collects the parser
 * callbacks in order. The tests check that each request type reaches the server, that failures go
 * to onError and that items arrive one by one before the full list.
 */
package com.lanberix.nfl;

import com.sun.net.httpserver.HttpServer;
import com.torlavel.network_call.Call;
import com.torlavel.network_call.parser.ParseXML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the bound address once
        // the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The trailing é makes a wrong charset on the client fail the comparison, for example
            // "GET /echo é".
            byte[] body = path.equals("/utf16") ? "Grüße".getBytes(StandardCharsets.UTF_16)
                    : (exchange.getRequestMethod() + " " + path + " é").getBytes(StandardCharsets.UTF_8);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // Compression happens after the body is chosen, so /gzip sends the compressed echo and
            // the client must honour Content-Encoding to read "GET /gzip é".
            if (path.equals("/gzip")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, which must happen before toByteArray
                // or the data is cut short.
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(body);
                }
                body = packed.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // A length of -1 sends no body, which HEAD requires.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs one call; returns [response or error, thread it arrived on]. */
    private static Object[] call(String url, int type) throws Exception {
        // Slot 0 holds the answer and slot 1 the thread; slot 1 is written last and doubles as the
        // done flag for the wait loop.
        final Object[] result = new Object[2];
        new Call(url, type) {
            @Override
            public void mOnResponse(String response) {
                // A null response is stored as the text "null" so it is not mistaken for no answer
                // at all; HEAD expects this.
                result[0] = response == null ? "null" : response;
                result[1] = Thread.currentThread();
            }

            @Override
            public void onError(Exception e) {
                result[0] = e;
                result[1] = Thread.currentThread();
            }
        };
        // Waits at most 100 × 20 ms = 2 s, running posted main-looper work each round so callbacks
        // posted to it run on the test thread.
        for (int i = 0; i < 100 && result[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void everyMethodReachesTheServerAndAnswersOnTheCallingThread() throws Exception {
        String[] methods = {"GET", "POST", "HEAD", "PUT", "DELETE", "TRACE"};
        // Uses the request-type constants as indexes into methods, so they must run without gaps
        // from REQUEST_GET = 0 to REQUEST_TRACE in this order.
        for (int type = Call.REQUEST_GET; type <= Call.REQUEST_TRACE; type++) {
            Object[] result = call(base + "/echo", type);
            String expected = type == Call.REQUEST_HEAD ? "null" : methods[type] + " /echo é";
            assertEquals(methods[type], expected, result[0]);
            assertSame(Thread.currentThread(), result[1]);
        }
        assertEquals("Grüße", call(base + "/utf16", Call.REQUEST_GET_utf16)[0]);
        assertEquals("GET /gzip é", call(base + "/gzip", Call.REQUEST_GET)[0]);
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Stopping the server first makes the connection fail; the assertions then expect an
        // Exception delivered on a thread other than the test thread.
        server.stop(0);
        Object[] result = call(base + "/echo", Call.REQUEST_GET);
        assertTrue(result[0] instanceof Exception);
        assertNotSame(Thread.currentThread(), result[1]);
    }

    /**
     * The list is read right after construction with no waiting, so the parser must call back
     * before the constructor returns.
     */
    private static List<Object> parse(String xml) throws Exception {
        final List<Object> seen = new ArrayList<Object>();
        new ParseXML(xml, "item") {
            @Override
            public void onDataParseSingleData(HashMap<String, String> item) {
                seen.add(item);
            }

            @Override
            public void onDataParseCompleteData(ArrayList<HashMap<String, String>> items) {
                seen.add(items);
            }
        };
        return seen;
    }

    @Test
    public void xmlItemsArriveOneByOneThenTogether() throws Exception {
        // The updated element lies outside any item, so it must not show up in either callback.
        List<Object> seen = parse("<feed><item><name>Hawks</name><id>1</id></item>"
                + "<item><name>Bears</name></item><updated>2031-09-01</updated></feed>");
        Map<String, String> first = Map.of("name", "Hawks", "id", "1");
        Map<String, String> second = Map.of("name", "Bears");
        assertEquals(List.of(first, second, List.of(first, second)), seen);
    }

    @Test
    public void xmlErrorStillDeliversTheItemsSoFar() throws Exception {
        // The input ends inside the second item; only the complete first item is delivered, singly
        // and then as the whole list.
        List<Object> seen = parse("<feed><item><name>Hawks</name></item><item><name>Be");
        Map<String, String> first = Map.of("name", "Hawks");
        assertEquals(List.of(first, List.of(first)), seen);
    }
}
