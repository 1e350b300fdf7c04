/*
 * Refreshes the stored consent settings. A settings request for this app's package goes through a
 * new ConsentQueue, and the reply object is written as text under SETTINGS_KEY.
 */
package app.managers;

import app.data.ConsentParams;
import app.network.ConsentQueue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentManager {

    static final String SETTINGS_KEY = "consent_settings";

    private final Context context;

    private ConsentManager(Context context) {
        this.context = context;
    }

    /**
     * Asks for the consent settings of this app and keeps the reply's JSON text. On an error the
     * settings kept before stay.
     */
    public void update() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // update returns before the reply arrives; the stored value changes only once the success
        // callback's apply has run.
        new ConsentQueue(context).requestSettings(new ConsentParams(context.getPackageName()),
                result -> preferences.edit().putString(SETTINGS_KEY, result.json.toString()).apply(),
                errorCode -> {
                });
    }

    public static class Factory {

        public static ConsentManager create(Context context) {
            return new ConsentManager(context);
        }
    }
}
