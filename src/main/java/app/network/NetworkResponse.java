/*
 * Holds an HTTP result (status, headers, body bytes and network time) in a form that does not
 * depend on Volley. The body can be decoded to a String using the charset named in the
 * Content-Type header, with ISO-8859-1 as the default.
 */
package app.network;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, Map<String, String> headers, byte[] data, long networkTimeMs) {
        this.data = data;
        this.statusCode = statusCode;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }

    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, "ISO-8859-1");
    }

    /**
     * Example: "text/html; charset=UTF-8" splits into "text/html" and " charset=UTF-8"; the loop
     * starts at index 1 to skip the media type and returns "UTF-8". The key match is
     * case-sensitive, and headers must not be null.
     */
    static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");

        if (contentType != null) {
            String[] split = contentType.split(";");

            for (int i = 1; i < split.length; i++) {
                String[] keyValue = split[i].trim().split("=");

                if (keyValue.length == 2 && keyValue[0].equals("charset")) {
                    return keyValue[1];
                }
            }
        }

        return defaultCharset;
    }

    public String getDataString() {
        if (data == null) {
            return null;
        } else {
            try {
                return new String(data, parseCharset(headers));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default charset.
                return new String(data);
            }
        }
    }
}
