/*
 * Drives ConsentQueue against a fresh AdServer. Every success or error value goes into one list,
 * and next() takes the values out in order. The server remembers the last posted consent status
 * and echoes the config query's language, so settings replies show sendConsentStatus and the
 * locale can be checked.
 */
package app.network;

import app.AdServer;
import app.config.Config;
import app.data.AdRequestParams;
import app.data.ConsentParams;
import app.model.ConsentStatus;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdServer server = new AdServer();
    private final List<Object> results = new ArrayList<>();
    private final ConsentQueue queue;

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, port and
     * stored endpoint.
     */
    public ConsentQueueTest() throws Exception {
        server.point(context);
        queue = new ConsentQueue(context);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private Object next() throws Exception {
        // Pumps the main looper, where callbacks run; if nothing arrives within 5 s, remove(0)
        // throws on the empty list.
        AdServer.await(() -> !results.isEmpty());

        return results.remove(0);
    }

    private JSONObject settings() throws Exception {
        queue.requestSettings(new ConsentParams("com.example"), result -> results.add(result.json), results::add);

        return (JSONObject) next();
    }

    @Test
    public void adConfigHoldsWhatTheServerSentForTheLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        // The test expects the config request to carry the default locale's language, which the
        // server echoes, so German must come back as "DE".
        Locale.setDefault(Locale.GERMAN);
        try {
            queue.requestAdConfig(response -> results.add(response.json.optString("language")), results::add);
            assertEquals("DE", next());
        } finally {
            Locale.setDefault(locale);
        }

        // Points the config URL at a tracking path, which answers the non-JSON "OK", so only the
        // error listener runs.
        System.setProperty(AdServer.CONFIG_URL_PROPERTY, server.url("/track/config"));
        queue.requestAdConfig(results::add, error -> results.add("not JSON"));
        assertEquals("not JSON", next());
    }

    @Test
    public void consentStatusShowsInTheNextSettings() throws Exception {
        JSONObject before = settings();
        assertEquals("com.example", before.getString("package"));
        // The server's remembered status starts as JSON null.
        assertTrue(before.isNull("status"));

        queue.sendConsentStatus(1, ConsentStatus.DENIED, results::add, error -> results.add("error"));
        // sendConsentStatus has no parser, so a success delivers null.
        assertEquals(null, next());
        assertEquals("DENIED", settings().getString("status"));
    }

    @Test
    public void adsComeAsAskedAndNoneIsNoFill() throws Exception {
        queue.requestAds(new AdRequestParams(server.url("/ads"), Map.of("count", 2)), result -> results.add(result.getAds().size()), results::add);
        assertEquals(2, next());

        queue.requestAds(new AdRequestParams(server.url("/ads"), Map.of("count", 0)), results::add, results::add);
        // A count of 0 gives {"ads":[]}, which parseAds rejects as NO_FILL.
        assertEquals(ConsentApi.ErrorCode.NO_FILL, next());

        queue.requestAds(new AdRequestParams(server.url("/track/ads"), Map.of("count", 1)), results::add, results::add);
        // A tracking path answers "OK", which is not JSON, so PARSE_ERROR is mapped to
        // DEVELOPER_ERROR.
        assertEquals(ConsentApi.ErrorCode.DEVELOPER_ERROR, next());
    }

    @Test
    public void aCancelledCallNeverCallsBack() throws Exception {
        queue.cancel(queue.requestAdConfig(results::add, results::add));

        // A full settings round trip, then a pause and a final looper drain, give the cancelled
        // request time to call back.
        assertEquals("com.example", settings().getString("package"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void consentEndpointFallsBackToTheConfiguredOne() {
        ConsentEndpointStore store = new ConsentEndpointStore(PreferenceManager.getDefaultSharedPreferences(context));
        assertEquals(server.url("/consent"), store.getEndpoint());

        store.setEndpoint("not a url");
        // A value that is not a URL is not returned; Config.getConsentUrl() comes back instead.
        assertEquals(Config.getConsentUrl(), store.getEndpoint());
        store.setEndpoint(server.url("/other"));
        // Setting null also drops the earlier valid value and falls back to the configured URL.
        store.setEndpoint(null);
        assertEquals(Config.getConsentUrl(), store.getEndpoint());
    }
}
