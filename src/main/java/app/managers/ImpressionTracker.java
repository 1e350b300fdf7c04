/*
 * Fires queued impression pings. Each URL in the preference set is requested with GET, and on
 * success AnalyticsManager.remove drops it from the set. With no parser the reply body is never
 * read, so any successful reply counts, while an error such as a 404 leaves the URL queued.
 */
package app.managers;

import app.network.DefaultRequestDispatcher;
import app.network.JsonRequest;
import app.network.Request;
import app.network.RequestDispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;

public class ImpressionTracker {

    /**
     * The pending impression URLs, a string set filled by the parts of the SDK outside this code.
     */
    static final String IMPRESSIONS_KEY = "pending_impressions";

    private final Context context;

    private ImpressionTracker(Context context) {
        this.context = context;
    }

    /**
     * Requests each pending impression URL. A URL is removed once it was taken; on an error it
     * stays for the next flush.
     */
    public void flush() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        RequestDispatcher dispatcher = new DefaultRequestDispatcher(context);

        // There is one GET per distinct URL, since the store is a set, and a URL is sent again on
        // every flush until one of its requests succeeds.
        for (String url : preferences.getStringSet(IMPRESSIONS_KEY, Collections.emptySet())) {
            dispatcher.dispatch(new JsonRequest<Void>(Request.Method.GET, url, null, null,
                    response -> AnalyticsManager.remove(preferences, IMPRESSIONS_KEY, url), null));
        }
    }

    public static class Factory {

        public static ImpressionTracker create(Context context) {
            return new ImpressionTracker(context);
        }
    }
}
