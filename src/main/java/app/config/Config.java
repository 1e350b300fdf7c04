/*
 * Holds fixed timing and color constants for the networking layer, plus endpoint URLs and keys
 * that are produced by passing an encoded literal to StringDecoder.decode. Each getter calls the
 * decoder again on every call instead of keeping the result in a field. Request classes such as
 * ConfigRequest and ConsentEndpointStore read the URL getters when they build or resolve a
 * request.
 */
package app.config;

import app.StringDecoder;

import android.graphics.Color;

import java.util.concurrent.TimeUnit;

public class Config {

    public static final long DEFAULT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    /**
     * The "#AARRGGBB" form puts alpha first, so 0xAA (170 of 255, about two-thirds opaque) is
     * applied over black.
     */
    public static final int OVERLAY_COLOR = Color.parseColor("#AA000000");
    public static final long CACHE_TTL_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * toMillis returns a long; 12 seconds is 12000 ms, which fits an int, so the narrowing cast
     * keeps the value.
     */
    public static final int SOCKET_TIMEOUT_MS = (int) (TimeUnit.SECONDS.toMillis(12));
    public static final long SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5);

    public static String getUserAgentKey() {
        return StringDecoder.decode("J2+md0qp82FLvsRk4PIP3g");
    }

    public static String getConfigUrl() {
        return StringDecoder.decode("1YOY5Rt0XsvTgffyYERBs4OZnMp++K/Jm0S7KmQTqYs");
    }

    public static String getConsentUrl() {
        return StringDecoder.decode("1YOY5Rt0XsvTgffyYERBs/9Q8P9JjeY56Zh7AIAZRFWxPR/PBPbq9Y+kQ6cgMGag");
    }

    public static String getTrackingUrl() {
        return StringDecoder.decode("L6AMiu9M3Gzzgb1DcC9zrDR9fhKqyqubFhk/uJfuERU");
    }

    public static String getSessionKey() {
        return StringDecoder.decode("syvFyRTjmbidu/AgD0s++g");
    }

    /**
     * Per-call-type connect and read durations, all in milliseconds, for example
     * SETTINGS_READ_TIMEOUT is 300 s, or 300000 ms.
     */
    public static class Timeouts {
        public static final long ADS_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(3);
        public static final long ADS_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
        public static final long CONSENT_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(3);
        public static final long CONSENT_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
        public static final long SETTINGS_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(20);
        public static final long SETTINGS_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(300);
        public static final long CONFIG_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
        public static final long CONFIG_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(20);
        public static final long LOG_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(300);
        public static final long LOG_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
        public static final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(60);
    }

}
