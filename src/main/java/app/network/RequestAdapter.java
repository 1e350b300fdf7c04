/*
 * Adapts an app Request to a Volley request. The constructor copies over the method, URL, retry
 * policy and cache flag. Volley then calls parseNetworkResponse on its worker thread, which hands
 * the bytes to the wrapped request and returns success with cache headers or a ResponseError. The
 * error listener turns every Volley failure into a RequestException: a ResponseError keeps its own
 * exception, 5xx responses become SERVER_ERROR, and everything else becomes NETWORK_ERROR.
 */
package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

final class RequestAdapter<T> extends com.android.volley.Request<T> {
    private final Request<T> request;

    public RequestAdapter(final Request<T> request) {
        // getMethod and getUrl are read only once, here, so later changes to the wrapped request's
        // URL do not reach Volley.
        super(toLibraryMethod(request.getMethod()), request.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Result.ErrorCallback errorCallback = request.getErrorListener();

                if (errorCallback == null) {
                    return;
                }

                RequestException error;

                // A ResponseError comes only from parseNetworkResponse below and already carries
                // the wrapped request's own parse error.
                if (volleyError instanceof ResponseError) {
                    error = ((ResponseError) volleyError).getError();
                } else {
                    Map<String, String> responseHeaders = volleyError.networkResponse != null ? volleyError.networkResponse.headers : null;
                    // -1 means no HTTP response came back, as with a timeout or no connection;
                    // this matches RequestException's one-argument constructor.
                    int statusCode = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;

                    // Example: status 503 gives SERVER_ERROR, while 404 or no response gives
                    // NETWORK_ERROR.
                    if (isServerError(volleyError)) {
                        error = new RequestException(RequestException.ErrorType.SERVER_ERROR, responseHeaders, statusCode);
                    } else {
                        error = new RequestException(RequestException.ErrorType.NETWORK_ERROR, responseHeaders, statusCode);
                    }
                }

                errorCallback.onError(error);
            }
        });
        this.request = request;

        // Runs after super() so that the policy set here replaces the default that Volley's
        // constructor installed.
        applyRetryPolicy(request);
        setShouldCache(request.isShouldCache());
    }

    private static int toLibraryMethod(Request.Method method) {
        // Unknown methods fall to the default 0, the same as GET.
        switch (method) {
            case POST:
                return com.android.volley.Request.Method.POST;
            case PUT:
                return com.android.volley.Request.Method.PUT;
            case DELETE:
                return com.android.volley.Request.Method.DELETE;
            case HEAD:
                return com.android.volley.Request.Method.HEAD;
            case OPTIONS:
                return com.android.volley.Request.Method.OPTIONS;
            case TRACE:
                return com.android.volley.Request.Method.TRACE;
            default:
                return com.android.volley.Request.Method.GET;
            case PATCH:
                return com.android.volley.Request.Method.PATCH;
        }
    }

    /**
     * NORMAL and any unmatched value give Volley's NORMAL.
     */
    private com.android.volley.Request.Priority toLibraryPriority(Request.Priority priority) {
        switch (priority) {
            case LOW:
                return com.android.volley.Request.Priority.LOW;

            case NORMAL:
            default:
                return com.android.volley.Request.Priority.NORMAL;

            case HIGH:
                return com.android.volley.Request.Priority.HIGH;

            case IMMEDIATE:
                return com.android.volley.Request.Priority.IMMEDIATE;
        }
    }

    private static boolean isServerError(VolleyError volleyError) {
        if (volleyError.networkResponse == null) {
            return false;
        }

        int statusCode = volleyError.networkResponse.statusCode;

        // Both ends are inclusive: 500 and 599 count as server errors, and 600 does not.
        return statusCode >= 500 && statusCode <= 599;
    }

    @Override
    protected Response<T> parseNetworkResponse(com.android.volley.NetworkResponse res) {
        // Copies Volley's fields into the app's NetworkResponse so that subclasses never touch
        // Volley types.
        NetworkResponse response = new NetworkResponse(res.statusCode, res.headers, res.data, res.networkTimeMs);
        Result<T> result = request.parseNetworkResponse(response);

        // A success carries the cache entry built from the response headers, so Volley's cache,
        // when enabled, follows the server's caching headers.
        return result.isSuccess() ?
                Response.success(result.result, HttpHeaderParser.parseCacheHeaders(res)) :
                Response.error(new ResponseError(result.error));
    }

    void applyRetryPolicy(Request<T> request) {
        RetryPolicy retryPolicy = request.getRetryPolicy();

        // Without a policy, the defaults inherited from Volley's Request stay in place.
        if (retryPolicy != null) {
            // When allowRetry is false, Volley does not retry 5xx responses, even with retries
            // left.
            setShouldRetryServerErrors(retryPolicy.isAllowRetry());

            // Volley adds the current timeout times the multiplier on each retry; for example,
            // 10000 ms with 1f gives 20000 ms on the second try.
            setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getTimeoutMs(), retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default, so the
        // success callback runs there.
        request.deliverResponse(response);
    }

    @Override
    public byte[] getBody() {
        return request.getBody();
    }

    @Override
    public Map<String, String> getParams() {
        return request.getParams();
    }

    @Override
    public byte[] getPostBody() {
        // Returns the same bytes as getBody(), namely request.getBody().
        return getBody();
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        return toLibraryPriority(request.getPriority());
    }
}
