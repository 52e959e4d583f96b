/*
 * Checks, under Robolectric, the rules the network layer keeps: how an error body becomes a code
 * and message, how server dates are parsed, how money is formatted, which headers a request
 * carries and how many times a failing call is tried. Each test first stores a configuration
 * through configure(). The last two tests talk to a loopback HttpServer built by server(). It
 * records the lowercased request headers and counts hits, and either answers a fixed JSON body or
 * closes the connection unanswered. url() turns its ephemeral port into the base URL handed to
 * ApiClient.createService.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import me.obviza.studios.library.api.ConfigApi;
import me.obviza.studios.library.commons.ConfigurationStore;
import me.obviza.studios.library.commons.MoneyFormatter;
import me.obviza.studios.library.entites.CoreSettingsModel;
import me.obviza.studios.library.entites.ErrorData;
import me.obviza.studios.library.entites.configuration.BuildConfiguration;
import me.obviza.studios.library.entites.configuration.CommonConfiguration;
import me.obviza.studios.library.entites.configuration.Configuration;
import me.obviza.studios.library.entites.configuration.screen.Screen;
import me.obviza.studios.library.socket.ApiClient;
import me.obviza.studios.library.socket.CallExecutor;
import me.obviza.studios.library.socket.DateDeserializer;
import me.obviza.studios.library.socket.ErrorParser;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Rules the REST jobs rest on: error bodies, server dates, money, headers and retries. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** The start stores a configuration before anything else runs; so do these tests. */
    @Before
    public void configure() {
        // The base URLs here all point at localhost, and the two HTTP tests pass their own
        // loopback server URL to createService.
        ConfigurationStore.INSTANCE.saveConfiguration(new Configuration(1,
                new BuildConfiguration("1.0", 1, "http://localhost/", "http://localhost/", "http://localhost/",
                        "http://localhost/", "", "0123456789abcdef", "me.obviza.studios.library", "app", "secret"),
                new CommonConfiguration(false, ""), new Screen()));
    }

    @Test
    public void errorBodyBecomesCodeAndMessage() {
        // A well-formed body yields the numeric code and the message unchanged.
        ErrorData error = ErrorParser.INSTANCE.parseError(body("{\"error\":{\"code\":5124,\"message\":\"expired\"}}"));
        assertEquals(5124, error.getCode());
        assertEquals("expired", error.getMessage());
        // A body that is not JSON at all falls back to code -1 instead of throwing.
        assertEquals(-1, ErrorParser.INSTANCE.parseError(body("<html>busy</html>")).getCode());
        // A code sent as a JSON string is not accepted either; the test expects the same -1
        // fallback.
        assertEquals(-1, ErrorParser.INSTANCE.parseError(body("{\"error\":{\"code\":\"5124\",\"message\":\"x\"}}")).getCode());
    }

    @Test
    public void serverDatesAreReadAsUtcAndOtherFormsAsNull() {
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer());
        // Worked number: 2026-12-12 is 20,799 days after the epoch, or 1,797,033,600 s. Adding 10
        // h (36,000 s) and 250 ms gives 1,797,069,600,250 ms, which matches only if the Z suffix
        // is read as UTC.
        Date date = builder.create().fromJson("\"2026-12-12T10:00:00.250Z\"", Date.class);
        assertEquals(1797069600250L, date.getTime());
        // A date without the T, seconds and zone is not an error; the deserializer is expected to
        // return null.
        assertNull(builder.create().fromJson("\"2026-12-12 10:00\"", Date.class));
    }

    @Test
    public void moneyIsGroupedAndFlooredToTwoDecimals() {
        // Digits are grouped in threes with commas and no decimals are added.
        assertEquals("1,234,567", MoneyFormatter.formatNumber(1234567));
        // This floors rather than rounds: 12.349 would round to 12.35 but must show 12.34.
        assertEquals("12.34", MoneyFormatter.formatTwoDecimals(12.349));
        // Negative values floor toward minus infinity, so -1.001 becomes -1.01, not the truncated
        // -1.00.
        assertEquals("-1.01", MoneyFormatter.formatTwoDecimals(-1.001));
        // Grouping and two decimals combine, and a single fractional digit is padded to .50.
        assertEquals("1,000.50", MoneyFormatter.formatTwoDecimals(1000.5));
    }

    @Test
    public void requestsCarryTheUserTokenLanguageAndConsoleToken() throws Exception {
        // A concurrent map, because the HttpServer handler thread writes it while the test thread
        // reads it.
        Map<String, String> seen = new ConcurrentHashMap<>();
        HttpServer server = server(200, seen, new AtomicInteger());
        try {
            ApiClient client = ApiClient.Companion.getInstance();
            client.setAuthToken("user-token");
            client.setLanguage("th");
            client.setConsoleToken("console-token");
            // execute() is synchronous, and the handler records the headers before it responds, so
            // they are all in the map once this returns.
            Response<CoreSettingsModel> response = client.createService(url(server), ConfigApi.class, 0, true).getSettings().execute();
            assertEquals(200, response.code());
            // Header names are looked up in lowercase because server() lowercases them before
            // storing.
            assertEquals("user-token", seen.get("access-token"));
            assertEquals("th", seen.get("language"));
            assertEquals("console-token", seen.get("c-token"));
        } finally {
            // stop(0) releases the port at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void failedCallIsTriedFourTimesBeforeTheFailureListener() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Status -1 makes the handler close each exchange without a response, so every attempt
        // ends in a connection failure.
        HttpServer server = server(-1, new ConcurrentHashMap<>(), hits);
        AtomicInteger failures = new AtomicInteger();
        // A one-slot array lets the lambda store the final throwable; null means nothing has been
        // reported yet.
        Throwable[] reported = new Throwable[1];
        try {
            // Here createService gets 2 where the header test passes 0; with this value the test
            // expects four attempts in all.
            Call<CoreSettingsModel> call = ApiClient.Companion.getInstance().createService(url(server), ConfigApi.class, 2, true).getSettings();
            CallExecutor.INSTANCE.execute(call, new Callback<CoreSettingsModel>() {
                @Override public void onResponse(Call<CoreSettingsModel> c, Response<CoreSettingsModel> r) { }
                @Override public void onFailure(Call<CoreSettingsModel> c, Throwable t) { failures.incrementAndGet(); }
            }, throwable -> reported[0] = throwable);
            long end = System.currentTimeMillis() + 20000;
            // Idles the main looper every 20 ms so callbacks posted there run, until the failure
            // is reported or 20 s pass.
            while (reported[0] == null && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // If the deadline passed, reported[0] is still null and the test fails here instead of
            // hanging.
            assertTrue(reported[0] != null);
            // hits counts requests that reached the server and failures counts onFailure calls;
            // both must be 4, so each attempt reaches the callback as well as the final listener.
            assertEquals(4, hits.get());
            assertEquals(4, failures.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds an in-memory JSON body so ErrorParser can be tested without any HTTP call.
     */
    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    /** A loopback server that records the request headers; status -1 drops the connection. */
    private static HttpServer server(int status, Map<String, String> seen, AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 selects the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Only the first value of each header is kept, under its lowercased name; a later
            // request overwrites an earlier one's value.
            exchange.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
            if (status < 0) {
                // Closing without sendResponseHeaders leaves the client with no status line, which
                // it sees as a failed call.
                exchange.close();
                return;
            }
            // Every answered request gets the same minimal envelope with an empty data object.
            byte[] bytes = "{\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        // The trailing slash lets this string serve as a base URL for the generated services.
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }
}
