/*
 * Stores a consent endpoint URL in SharedPreferences and reads it back. It falls back to
 * Config.getConsentUrl when nothing is stored or the stored value fails URLUtil.isValidUrl.
 */
package app.network;

import app.config.Config;

import android.content.SharedPreferences;
import android.webkit.URLUtil;

public class ConsentEndpointStore {

    private final SharedPreferences preferences;

    public ConsentEndpointStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getEndpoint() {
        String endpoint = preferences.getString("tappx_privacy_consent_endpoint", null);

        if (endpoint == null || !URLUtil.isValidUrl(endpoint)) {
            endpoint = Config.getConsentUrl();
        }

        return endpoint;
    }

    /**
     * The value is not checked here, and apply() writes in the background; an invalid value is
     * replaced by the default when read in getEndpoint.
     */
    public void setEndpoint(String endpoint) {
        preferences.edit()
                .putString("tappx_privacy_consent_endpoint", endpoint)
                .apply();
    }
}
