package app.network;

/**
 * Retry settings that do not depend on Volley; RequestAdapter copies timeoutMs, maxRetries and
 * backoffMultiplier into a Volley DefaultRetryPolicy. allowRetry starts false and decides whether
 * 5xx responses are retried; setAllowRetry returns this, so it can be chained after the
 * constructor.
 */
public class RetryPolicy {

    private final int timeoutMs;

    private final float backoffMultiplier;

    private final int maxRetries;

    private boolean allowRetry;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    public RetryPolicy setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }
}
