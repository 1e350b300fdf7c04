/*
 * Wires the library to a local AdServer, runs the init tasks, then fires five ConsentApi calls
 * whose callbacks each print one line. Replies arrive on the main looper in arrival order, not
 * call order, so the run pumps that looper through AdServer.await until the fifth line is out.
 * Closing the server at the end also clears the URL properties that point() set.
 */
package app;

import app.data.AdRequestParams;
import app.data.ConsentParams;
import app.model.ConsentStatus;
import app.network.ConsentApi;
import app.network.ConsentQueue;
import app.network.InitTaskLauncher;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The README's example, with Robolectric as the host app: it starts the stand-in ad server and
 * the library, makes each ConsentApi call once and prints each result or error as it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Counts printed lines so the await condition can compare it with the five calls made; the
     * init tasks' own requests print nothing.
     */
    private final AtomicInteger printed = new AtomicInteger();

    private void print(String line) {
        System.out.println(line);
        printed.incrementAndGet();
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        try (AdServer server = new AdServer()) {
            server.point(context);
            new InitTaskLauncher(context).launch();

            ConsentApi api = new ConsentQueue(context);
            api.requestAdConfig(config -> print("ad config: " + config.json), error -> print("ad config: error"));
            api.requestSettings(new ConsentParams(context.getPackageName()),
                    settings -> print("consent settings: " + settings.json), error -> print("consent settings: " + error));
            api.requestAds(new AdRequestParams(server.url("/ads"), Map.of("count", 2)),
                    ads -> print("ads for 2: " + ads.getAds()), error -> print("ads for 2: " + error));
            api.sendConsentStatus(System.currentTimeMillis(), ConsentStatus.GRANTED,
                    done -> print("consent status GRANTED: sent"), error -> print("consent status GRANTED: error"));
            // A count of 0 makes the server reply with an empty ad list, which parseAds turns into
            // NO_FILL, so this line prints the error code.
            api.requestAds(new AdRequestParams(server.url("/ads"), Map.of("count", 0)),
                    ads -> print("ads for 0: " + ads.getAds()), error -> print("ads for 0: " + error));

            // await gives up after about 5 s without failing, so the run ends even when a reply
            // never comes.
            AdServer.await(() -> printed.get() == 5);
        }
    }
}
