package app.network;

import com.android.volley.VolleyError;

/**
 * Carries a RequestException through Volley's error path so that RequestAdapter's error listener
 * can pass it on unchanged.
 */
class ResponseError extends VolleyError {

    private final RequestException error;

    ResponseError(RequestException error) {
        this.error = error;
    }

    public RequestException getError() {
        return error;
    }
}
