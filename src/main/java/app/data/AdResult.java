/*
 * Ad objects read from a reply's "ads" array; ConsentQueue never builds one with an empty list.
 */
package app.data;

import org.json.JSONObject;

import java.util.List;

public class AdResult {

    private final List<JSONObject> ads;

    public AdResult(List<JSONObject> ads) {
        this.ads = ads;
    }

    public List<JSONObject> getAds() {
        return ads;
    }
}
