/*
 * Implements ConsentApi over one DefaultRequestDispatcher: every call builds a request, dispatches
 * it at once and returns a Handle that cancel unwraps. Settings and consent status are POSTed to
 * the endpoint held in ConsentEndpointStore, and ad requests go to the URL in their params. The
 * config request comes from ConfigRequest.Factory with an AdService. Failures arrive as
 * RequestException and become an ErrorCode, or null for the Void listeners.
 */
package app.network;

import app.ResultCallback;
import app.ResultListener;
import app.data.AdRequestParams;
import app.data.AdResult;
import app.data.ConsentParams;
import app.data.ConsentResult;
import app.model.AdResponse;
import app.model.ConsentStatus;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsentQueue implements ConsentApi {

    private final RequestDispatcher dispatcher;
    private final ConfigRequest.Factory configRequestFactory;
    private final ConsentEndpointStore endpointStore;

    public ConsentQueue(Context context) {
        this.dispatcher = new DefaultRequestDispatcher(context);
        this.configRequestFactory = new ConfigRequest.Factory(new AdService());
        this.endpointStore = new ConsentEndpointStore(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public RequestHandle requestSettings(ConsentParams params, ResultCallback<ConsentResult> callback, ResultListener<ErrorCode> errorListener) {
        // The body looks like {"package":"com.example"}, and the reply object is wrapped unread in
        // a ConsentResult.
        String body = new JSONObject(Map.of("package", params.packageName)).toString();

        return send(new JsonRequest<>(Request.Method.POST, endpointStore.getEndpoint(), body, ConsentResult::new,
                callback::onResult, e -> errorListener.onResult(toErrorCode(e))));
    }

    @Override
    public RequestHandle requestAdConfig(ResultCallback<AdResponse> callback, ResultListener<Void> errorListener) {
        // The error detail is dropped, because the listener is typed Void and always gets null.
        return send(configRequestFactory.create(callback::onResult, e -> errorListener.onResult(null)));
    }

    @Override
    public RequestHandle requestAds(AdRequestParams requestParams, ResultCallback<AdResult> callback, ResultListener<ErrorCode> errorListener) {
        // The fields map becomes the body, so Map.of("count", 2) is sent as {"count":2}.
        String body = new JSONObject(requestParams.fields).toString();

        return send(new JsonRequest<>(Request.Method.POST, requestParams.url, body, ConsentQueue::parseAds,
                new ConsentResponseListener(this, callback), e -> errorListener.onResult(toErrorCode(e))));
    }

    @Override
    public RequestHandle sendConsentStatus(long timestamp, ConsentStatus consentStatus, ResultCallback<Void> callback, ResultListener<Void> errorListener) {
        String body = new JSONObject(Map.of("timestamp", timestamp, "status", consentStatus.name())).toString();

        // There is no parser, so the reply is neither read nor checked, and the callback gets null
        // on any success.
        return send(new JsonRequest<Void>(Request.Method.POST, endpointStore.getEndpoint(), body, null,
                callback::onResult, e -> errorListener.onResult(null)));
    }

    /**
     * The handle must be one this queue returned; any other RequestHandle fails the cast with
     * ClassCastException.
     */
    @Override
    public void cancel(RequestHandle handle) {
        // Cancels a request that is delayed or already in flight.
        dispatcher.cancel(((Handle) handle).request);
    }

    private RequestHandle send(Request<?> request) {
        dispatcher.dispatch(request);

        return new Handle(request);
    }

    private static AdResult parseAds(JSONObject reply) throws JSONException, RequestException {
        JSONArray array = reply.getJSONArray("ads");

        // A missing "ads" key makes getJSONArray throw JSONException, which JsonRequest reports as
        // PARSE_ERROR. An empty array is NO_FILL instead, so {"ads":[]} never reaches the success
        // callback.
        if (array.length() == 0) {
            throw new RequestException(RequestException.ErrorType.NO_FILL);
        }

        List<JSONObject> ads = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            ads.add(array.getJSONObject(i));
        }

        return new AdResult(ads);
    }

    private static ErrorCode toErrorCode(RequestException e) {
        // PARSE_ERROR becomes DEVELOPER_ERROR, and every other type maps by name, for example
        // NO_FILL to ErrorCode.NO_FILL. A type with no ErrorCode of the same name would make
        // valueOf throw IllegalArgumentException.
        return e.type == RequestException.ErrorType.PARSE_ERROR ?
                ErrorCode.DEVELOPER_ERROR : ErrorCode.valueOf(e.type.name());
    }

    private static final class Handle extends RequestHandle {

        /**
         * Kept so that cancel can pass this exact request object back to the dispatcher.
         */
        final Request<?> request;

        Handle(Request<?> request) {
            this.request = request;
        }
    }
}
