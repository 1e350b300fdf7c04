/*
 * Flushes analytics events queued in the default shared preferences: each stored string is POSTed
 * as the body to Config.getTrackingUrl(), and each success callback deletes just that string from
 * the stored set. Because removal is per event, one failed event neither holds back nor resends
 * the others on the same pass. remove is shared with ImpressionTracker, which keeps its own queue
 * the same way.
 */
package app.managers;

import app.config.Config;
import app.network.DefaultRequestDispatcher;
import app.network.JsonRequest;
import app.network.Request;
import app.network.RequestDispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsManager {

    /**
     * The pending events, a string set filled by the parts of the SDK outside this code.
     */
    static final String EVENTS_KEY = "pending_analytics_events";

    private final Context context;

    private AnalyticsManager(Context context) {
        this.context = context;
    }

    /**
     * Posts each pending event to the tracking URL. An event is removed once the server took it;
     * on an error it stays for the next send.
     */
    public void send() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        RequestDispatcher dispatcher = new DefaultRequestDispatcher(context);

        // The set is read once, so events added while these requests are in flight wait for the
        // next send.
        for (String event : preferences.getStringSet(EVENTS_KEY, Collections.emptySet())) {
            dispatcher.dispatch(new JsonRequest<Void>(Request.Method.POST, Config.getTrackingUrl(), event, null,
                    response -> remove(preferences, EVENTS_KEY, event), null));
        }
    }

    static void remove(SharedPreferences preferences, String key, String value) {
        // Copied into a new set because the set getStringSet returns must not be changed in place;
        // it is re-read on every call, so each removal starts from the set left by the removals
        // applied before it.
        Set<String> values = new HashSet<>(preferences.getStringSet(key, Collections.emptySet()));

        values.remove(value);
        preferences.edit().putStringSet(key, values).apply();
    }

    public static class Factory {

        public static AnalyticsManager create(Context context) {
            return new AnalyticsManager(context);
        }
    }
}
