/*
 * Base for HTTP requests that does not depend on Volley: subclasses supply the method, URL,
 * params, body and response parsing. The base holds the priority (NORMAL by default), the cache
 * flag, the retry policy and both callbacks. RequestAdapter reads all of these to build the Volley
 * request, then calls parseNetworkResponse on a worker thread and deliverResponse with the parsed
 * value.
 */
package app.network;

import java.util.Map;
import java.util.TreeMap;

public abstract class Request<T> {
    private Priority priority;
    /**
     * False unless a subclass or caller turns caching on; RequestAdapter copies it into Volley.
     */
    private boolean shouldCache;
    /**
     * Stays null until setRetryPolicy is called; in that case RequestAdapter keeps Volley's
     * default policy.
     */
    private RetryPolicy retryPolicy;
    private Result.SuccessCallback<T> responseListener;
    private Result.ErrorCallback errorListener;

    protected Request(Result.SuccessCallback<T> successCallback, Result.ErrorCallback errorListener) {
        this.priority = Priority.NORMAL;
        this.responseListener = successCallback;
        this.errorListener = errorListener;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setErrorListener(Result.ErrorCallback errorCallback) {
        this.errorListener = errorCallback;
    }

    public abstract Method getMethod();

    public abstract Map<String, String> getParams();

    public abstract byte[] getBody();

    public Priority getPriority() {
        return this.priority;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return this.retryPolicy;
    }

    public abstract String getUrl();

    protected abstract Result<T> parseNetworkResponse(NetworkResponse response);

    public Result.ErrorCallback getErrorListener() {
        return errorListener;
    }

    /**
     * With no success callback, the parsed result is dropped.
     */
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onSuccess(response);
        }
    }

    protected Map<String, String> getHeaders() {
        // Returns a new empty map on each call; keys ignore case, so "content-type" and
        // "Content-Type" would be one entry.
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public enum Method {
        POST,
        GET,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE,
        PATCH
    }
}
