/*
 * Checks that one InitTaskLauncher.launch runs every start-up task against AdServer. Consent
 * settings must be stored, stale cache files deleted and the session restarted, and queued events
 * and impressions must be sent with only the successful ones removed. The test seeds a Volley disk
 * cache and the preferences, then waits on the preference state that the callbacks leave behind.
 */
package app.managers;

import app.AdServer;
import app.config.Config;
import app.network.InitTaskLauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTaskLauncherTest {

    @Test
    public void launchUpdatesCleansStartsAndSends() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[0];
        cache.initialize();
        // Both entries are written now, and only "old" is back-dated below, so the cleanup must
        // tell them apart by modification time.
        cache.put("old", entry);
        cache.put("new", entry);
        File oldEntry = cache.getFileForKey("old");
        File newEntry = cache.getFileForKey("new");
        long now = System.currentTimeMillis();

        try (AdServer server = new AdServer()) {
            server.point(context);
            // /missing answers 404, so this impression has to stay queued after launch.
            String failing = server.url("/missing");
            // The session start is set one millisecond past the timeout, so the strict check in
            // SessionManager.start must open a new session.
            preferences.edit()
                    .putStringSet(AnalyticsManager.EVENTS_KEY, Set.of("{\"event\":1}"))
                    .putStringSet(ImpressionTracker.IMPRESSIONS_KEY, Set.of(server.url("/track/impression?id=1"), failing))
                    .putLong(Config.getSessionKey(), now - Config.SESSION_TIMEOUT_MS - 1)
                    .apply();
            // The file is set 1 s older than the cache TTL allows, which puts it below the cleanup
            // cutoff.
            assertTrue(oldEntry.setLastModified(now - Config.CACHE_TTL_MS - 1000));

            new InitTaskLauncher(context).launch();
            // Waits until the settings are stored, the event set is empty and one impression is
            // left. await stops after 5 s either way, so a hang shows up as a failed assertion
            // below.
            AdServer.await(() -> preferences.contains(ConsentManager.SETTINGS_KEY)
                    && preferences.getStringSet(AnalyticsManager.EVENTS_KEY, null).isEmpty()
                    && preferences.getStringSet(ImpressionTracker.IMPRESSIONS_KEY, null).size() == 1);

            assertEquals(context.getPackageName(), new JSONObject(preferences.getString(ConsentManager.SETTINGS_KEY, null)).getString("package"));
            assertFalse(oldEntry.exists());
            assertTrue(newEntry.exists());
            assertEquals(List.of("{\"event\":1}"), server.events);
            assertEquals(List.of("GET /track/impression?id=1"), server.impressions);
            assertEquals(Set.of(failing), preferences.getStringSet(ImpressionTracker.IMPRESSIONS_KEY, null));
        }

        // After the server has closed, the stored start must be this launch's time, and a second
        // start straight away must keep it.
        long session = preferences.getLong(Config.getSessionKey(), 0);
        assertTrue(session >= now);
        SessionManager.Factory.create(context).start();
        assertEquals(session, preferences.getLong(Config.getSessionKey(), 0));
    }
}
