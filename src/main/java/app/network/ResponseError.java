package app.network;

import a.a.c.x;

/**
 * Carries a RequestException through the error path so RequestAdapter can hand it back unchanged.
 */
class ResponseError extends x {

    private final RequestException error;

    ResponseError(RequestException error) {
        this.error = error;
    }

    public RequestException getError() {
        return error;
    }
}
