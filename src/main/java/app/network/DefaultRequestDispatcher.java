/*
 * Sends requests to a Volley RequestQueue, wrapping each one in a RequestAdapter, and hands
 * delayed sends to a RequestScheduler. When a delay ends, the scheduler calls dispatch back on
 * this object. A request whose URL does not start with "http" never reaches the queue; its error
 * callback gets PARSE_ERROR instead. cancel checks the scheduler first and the Volley queue
 * second.
 */
package app.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import android.content.Context;

public final class DefaultRequestDispatcher implements RequestDispatcher {

    private final RequestQueue queue;
    private final RequestScheduler scheduler;

    DefaultRequestDispatcher(RequestQueue queue, RequestScheduler scheduler) {
        this.scheduler = scheduler;
        this.queue = queue;

        // This link must exist before any enqueueDelayed, because the scheduler's runnable calls
        // dispatcher.dispatch when the delay ends.
        scheduler.setDispatcher(this);
    }

    public DefaultRequestDispatcher(Context context) {
        this(Volley.newRequestQueue(context), new RequestScheduler());
    }

    private boolean isHttpUrl(String url) {
        return url != null && url.startsWith("http");
    }

    @Override
    public void cancel(Request<?> request) {
        // A request still waiting in the scheduler has not reached Volley, so removing it there is
        // enough.
        if (scheduler.cancelDelayed(request)) {
            return;
        }

        queue.cancelAll(request);
    }

    @Override
    public void enqueueDelayed(Request<?> request, int delayMs) {
        scheduler.postDelayed(request, delayMs);
    }

    @Override
    public void dispatch(Request<?> request) {
        if (!isHttpUrl(request.getUrl())) {
            Result.ErrorCallback errorCallback = request.getErrorListener();

            if (errorCallback != null) {
                errorCallback.onError(new RequestException(RequestException.ErrorType.PARSE_ERROR));
            }
        } else {
            RequestAdapter<?> adapter = new RequestAdapter<>(request);

            // Using the original request as the tag is what lets cancel(request) match it through
            // queue.cancelAll(request).
            adapter.setTag(request);
            queue.add(adapter);
        }
    }
}
