/*
 * Drives DefaultRequestDispatcher with JsonRequests aimed at AdServer by explicit URL. The tests
 * check what reaches the server, what each callback receives, how HTTP and URL failures map to
 * RequestException types, and that delayed or in-flight requests can be cancelled. Callbacks run
 * on the Robolectric main looper, so every wait goes through AdServer.await or explicit idling.
 */
package app.network;

import app.AdServer;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultRequestDispatcherTest {

    private final AdServer server = new AdServer();
    private final DefaultRequestDispatcher dispatcher = new DefaultRequestDispatcher(RuntimeEnvironment.getApplication());
    private final List<Object> delivered = new ArrayList<>();
    private final List<RequestException> errors = new ArrayList<>();

    /**
     * The constructor is empty but declares Exception because creating the AdServer field can
     * throw IOException.
     */
    public DefaultRequestDispatcherTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.close();
    }

    private <T> JsonRequest<T> request(Request.Method method, String url, String body, JsonRequest.Parser<T> parser) {
        // Every request shares the two lists, so each test reads its results in arrival order.
        return new JsonRequest<>(method, url, body, parser, delivered::add, errors::add);
    }

    private RequestException failure(Request<?> request) throws Exception {
        dispatcher.dispatch(request);
        AdServer.await(() -> !errors.isEmpty());

        return errors.remove(0);
    }

    @Test
    public void dispatchSendsMethodAndBodyAndDeliversTheParsedReply() throws Exception {
        dispatcher.dispatch(request(Request.Method.POST, server.url("/track/events"), "{\"event\":1}", null));
        // TRACE is not POST, so the server records it as an impression line rather than an event
        // body.
        dispatcher.dispatch(request(Request.Method.TRACE, server.url("/track/trace"), null, null));
        dispatcher.dispatch(request(Request.Method.GET, server.url("/config?lang=FR"), null, reply -> reply.getString("language")));
        // The two requests without a parser each deliver null, and arrival order is not fixed, so
        // the test looks only for "FR".
        AdServer.await(() -> delivered.size() == 3);

        assertEquals(List.of("{\"event\":1}"), server.events);
        assertEquals(List.of("TRACE /track/trace"), server.impressions);
        assertTrue(delivered.contains("FR"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failuresReachTheErrorCallback() throws Exception {
        RequestException own = new RequestException(RequestException.ErrorType.NO_FILL);
        // The exception a parser throws must arrive as the very same instance.
        assertSame(own, failure(request(Request.Method.GET, server.url("/config?lang=FR"), null, reply -> {
            throw own;
        })));

        // The server cannot read "not json" as an ads request, so it replies 500, which maps to
        // SERVER_ERROR with the status and headers kept.
        RequestException serverError = failure(request(Request.Method.POST, server.url("/ads"), "not json", null));
        assertEquals(RequestException.ErrorType.SERVER_ERROR, serverError.type);
        assertEquals(500, serverError.statusCode);
        assertTrue(serverError.responseHeaders.containsKey("Content-Type"));

        // A 404 is reported as NETWORK_ERROR.
        RequestException notFound = failure(request(Request.Method.GET, server.url("/missing"), null, null));
        assertEquals(RequestException.ErrorType.NETWORK_ERROR, notFound.type);
        assertEquals(404, notFound.statusCode);

        // A null URL or a non-HTTP scheme fails inside dispatch itself as PARSE_ERROR, because the
        // error is read without any wait.
        for (String url : new String[]{null, "ftp://127.0.0.1/"}) {
            dispatcher.dispatch(request(Request.Method.GET, url, null, null));
            assertEquals(RequestException.ErrorType.PARSE_ERROR, errors.remove(0).type);
        }
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void delayedRequestsAreSentAfterTheirDelayUnlessCancelled() throws Exception {
        dispatcher.enqueueDelayed(request(Request.Method.POST, server.url("/track/events"), "sent", null), 1000);
        Request<?> dropped = request(Request.Method.POST, server.url("/track/events"), "dropped", null);
        dispatcher.enqueueDelayed(dropped, 1000);
        dispatcher.cancel(dropped);

        // The paused looper moves only when idled: at 999 ms nothing has been sent, and the last
        // millisecond releases the request that was not cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(server.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        AdServer.await(() -> delivered.size() == 1);
        // Leaves time for the cancelled request to reach the server if the cancel had not held.
        Thread.sleep(200);
        assertEquals(List.of("sent"), server.events);

        Request<?> inFlight = request(Request.Method.GET, server.url("/track/impression"), null, null);
        dispatcher.dispatch(inFlight);
        // Waits until the server has seen the GET, so the cancel below hits a request that is
        // already sent.
        while (server.impressions.isEmpty()) {
            Thread.sleep(10);
        }
        dispatcher.cancel(inFlight);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the delayed request's delivery counts; the reply to the in-flight request is never
        // delivered.
        assertEquals(1, delivered.size());
    }

    @Test
    public void replyTextUsesTheContentTypeCharset() {
        byte[] data = "é".getBytes(StandardCharsets.UTF_8);

        // "é" is two UTF-8 bytes, and with a charset in Content-Type they decode back to one
        // character.
        assertEquals("é", new NetworkResponse(200, Map.of("Content-Type", "text/plain; charset=UTF-8"), data, 0).getDataString());
        // Without a charset, each byte is read as its own ISO-8859-1 character, which gives two
        // characters.
        assertEquals("Ã©", new NetworkResponse(200, Map.of(), data, 0).getDataString());
    }
}
