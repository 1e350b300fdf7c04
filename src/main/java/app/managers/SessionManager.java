/*
 * Keeps the start time of the current session in default shared preferences under
 * Config.getSessionKey(); start rewrites it only with the current time.
 */
package app.managers;

import app.config.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {

    private final Context context;

    private SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Starts a new session now when none is kept or the kept one started more than
     * Config.SESSION_TIMEOUT_MS ago; otherwise the session goes on.
     */
    public void start() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();

        // A missing key reads as 0, which makes the gap the whole epoch time, so a first start
        // opens a session. The comparison is strict, so a gap exactly equal to the timeout keeps
        // the session. A session that goes on keeps its stored start, so the timeout counts from
        // that start.
        if (now - preferences.getLong(Config.getSessionKey(), 0) > Config.SESSION_TIMEOUT_MS) {
            preferences.edit().putLong(Config.getSessionKey(), now).apply();
        }
    }

    public static class Factory {

        public static SessionManager create(Context context) {
            return new SessionManager(context);
        }
    }
}
