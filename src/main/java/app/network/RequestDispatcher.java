/*
 * Sends a request now, after a delay in milliseconds, or cancels it, whether it is still waiting
 * or already sent.
 */
package app.network;

public interface RequestDispatcher {
    void cancel(Request<?> request);

    void enqueueDelayed(Request<?> request, int retryDelay);

    void dispatch(Request<?> request);
}
