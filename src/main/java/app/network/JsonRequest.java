/*
 * Generic JSON request for the dispatcher. It carries a method, a URL and an optional text body,
 * and turns the reply into a Result by handing the parsed object to a Parser. Parse failures
 * become PARSE_ERROR, while a RequestException thrown by the parser reaches the error callback
 * unchanged.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request that sends the body it is given to its URL and reads the reply as one JSON object
 * through its parser. Without a parser the reply is not read and null is delivered.
 */
public class JsonRequest<T> extends Request<T> {

    private final Method method;
    private final String url;
    private final String body;
    private final Parser<T> parser;

    public JsonRequest(Method method, String url, String body, Parser<T> parser, Result.SuccessCallback<T> requestSuccessCallback, Result.ErrorCallback errorCallback) {
        super(requestSuccessCallback, errorCallback);

        this.method = method;
        this.url = url;
        this.body = body;
        this.parser = parser;
    }

    @Override
    protected Result<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply becomes a JSONObject only when there is a parser, so without one even a
            // non-JSON reply such as "OK" succeeds with null.
            return Result.success(parser == null ? null : parser.parse(new JSONObject(response.getDataString())));
        } catch (JSONException e) {
            return Result.forError(new RequestException(RequestException.ErrorType.PARSE_ERROR));
        } catch (RequestException e) {
            return Result.forError(e);
        }
    }

    @Override
    public byte[] getBody() {
        // A null body stays null; any text is encoded as UTF-8.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getParams() {
        return getHeaders();
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public interface Parser<T> {
        /**
         * A parser can throw RequestException to choose the error type itself, as parseAds does
         * for NO_FILL.
         */
        T parse(JSONObject reply) throws JSONException, RequestException;
    }
}
