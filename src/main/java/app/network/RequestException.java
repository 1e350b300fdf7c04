/*
 * Exception carrying a failure category and, when an HTTP response existed, its status code and
 * headers; a status of -1 and null headers mean there was no response. No message is passed to
 * Exception, so getMessage() returns null.
 */
package app.network;

import java.util.Map;

public class RequestException extends Exception {
    public final ErrorType type;
    public final int statusCode;
    public final Map<String, String> responseHeaders;

    public RequestException(ErrorType type) {
        this(type, null, -1);
    }

    public RequestException(ErrorType type, Map<String, String> responseHeaders, int statusCode) {
        this.type = type;
        this.responseHeaders = responseHeaders;
        this.statusCode = statusCode;
    }

    public ErrorType getType() {
        return type;
    }

    public enum ErrorType {
        SERVER_ERROR,
        NETWORK_ERROR,
        PARSE_ERROR,
        NO_FILL
    }
}
