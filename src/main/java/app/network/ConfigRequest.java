/*
 * Builds a cached GET request for ad configuration, with a language query parameter taken from the
 * device's default locale. The response bytes go to AdService.parse, and a ParseException becomes
 * a PARSE_ERROR result instead of being thrown. Factory keeps the service so that callers only
 * supply the two callbacks. The retry policy is handed to RequestAdapter, which turns it into a
 * Volley policy.
 */
package app.network;

import app.StringDecoder;
import app.data.parser.ParseException;
import app.model.AdResponse;

import app.config.Config;

import android.net.Uri;

import java.util.Locale;
import java.util.Map;

public class ConfigRequest extends Request<AdResponse> {

    private final AdService service;
    private final String url;

    private final static String languageParam = StringDecoder.decode("Atea2vjkWMaKJqXPDr3CPg");

    ConfigRequest(AdService service, Result.SuccessCallback<AdResponse> requestSuccessCallback, Result.ErrorCallback errorCallback) {
        super(requestSuccessCallback, errorCallback);

        this.service = service;
        this.url = Config.getConfigUrl();

        setShouldCache(true);
        // 10000 ms timeout and one retry; with multiplier 1f, Volley's policy adds 10000 * 1 on
        // retry, so the second try waits 20000 ms. allowRetry stays false, so 5xx responses are
        // not retried.
        setRetryPolicy(new RetryPolicy(10000, 1, 1f));
    }

    private String getLanguageCode() {
        Locale defaultLocale = Locale.getDefault();

        // "ES" is used only when Locale.getDefault() returns null; otherwise, for example, en_GB
        // gives "EN". Upper-casing with Locale.US keeps the result independent of the device
        // locale's case rules.
        return defaultLocale == null ?
                "ES" : defaultLocale.getLanguage().toUpperCase(Locale.US);

    }

    @Override
    protected Result<AdResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Result.success(service.parse(response));
        } catch (ParseException e) {
            return Result.forError(new RequestException(RequestException.ErrorType.PARSE_ERROR));
        }
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        // Request.getHeaders returns a new, empty map that ignores key case, so this request
        // supplies no parameters.
        return getHeaders();
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        // The language is read fresh on each call, and the result is the decoded config URL with
        // one added query parameter, named by languageParam, set to a value such as EN.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        uriBuilder.appendQueryParameter(languageParam, getLanguageCode());

        return uriBuilder.build().toString();
    }

    public static class Factory {

        private final AdService service;

        public Factory(AdService service) {
            this.service = service;
        }

        ConfigRequest create(Result.SuccessCallback<AdResponse> requestSuccessCallback, Result.ErrorCallback errorCallback) {
            return new ConfigRequest(service, requestSuccessCallback, errorCallback);
        }
    }
}
