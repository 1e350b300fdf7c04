/*
 * Whole JSON object of an ad config reply, as built by AdService.parse.
 */
package app.model;

import org.json.JSONObject;

public class AdResponse {

    public final JSONObject json;

    public AdResponse(JSONObject json) {
        this.json = json;
    }
}
