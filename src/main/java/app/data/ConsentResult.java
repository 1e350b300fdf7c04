/*
 * Whole JSON reply of a consent settings request, kept unparsed.
 */
package app.data;

import org.json.JSONObject;

public class ConsentResult {

    public final JSONObject json;

    public ConsentResult(JSONObject json) {
        this.json = json;
    }
}
