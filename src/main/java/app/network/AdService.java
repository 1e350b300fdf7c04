/*
 * Turns a config reply into an AdResponse by parsing its whole text as one JSON object; any other
 * text raises ParseException.
 */
package app.network;

import app.data.parser.ParseException;
import app.model.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

    public AdResponse parse(NetworkResponse response) throws ParseException {
        try {
            return new AdResponse(new JSONObject(response.getDataString()));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
