/*
 * Asynchronous contract for fetching consent settings, ad configuration and ads, and for sending a
 * consent status. Each call returns a RequestHandle that can later be passed to cancel. A success
 * is reported through a ResultCallback, and a failure through a ResultListener carrying an
 * ErrorCode or Void.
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

public interface ConsentApi {

    RequestHandle requestSettings(ConsentParams params, ResultCallback<ConsentResult> callback, ResultListener<ErrorCode> errorListener);

    RequestHandle requestAdConfig(ResultCallback<AdResponse> callback, ResultListener<Void> errorListener);

    RequestHandle requestAds(AdRequestParams requestParams, ResultCallback<AdResult> callback, ResultListener<ErrorCode> errorListener);

    RequestHandle sendConsentStatus(long timestamp, ConsentStatus consentStatus, ResultCallback<Void> callback, ResultListener<Void> errorListener);

    void cancel(ConsentApi.RequestHandle handle);

    /**
     * The constructor is package-private, so only app.network code creates handles; other callers
     * just hold them and pass them back to cancel.
     */
    public static class RequestHandle {
        RequestHandle() {
        }
    }

    public enum ErrorCode {
        NETWORK_ERROR,
        DEVELOPER_ERROR,
        SERVER_ERROR,
        NO_FILL
    }
}
