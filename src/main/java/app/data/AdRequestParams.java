/*
 * Target URL plus the fields that ConsentQueue.requestAds writes as the JSON request body.
 */
package app.data;

import java.util.Map;

public class AdRequestParams {

    public final String url;
    public final Map<String, ?> fields;

    public AdRequestParams(String url, Map<String, ?> fields) {
        this.url = url;
        this.fields = fields;
    }
}
