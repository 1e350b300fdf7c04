/*
 * Holds requests for a delay on a Handler, by default on the main looper, and then passes each to
 * the dispatcher. pendingRequests maps each waiting request to its runnable so that cancelDelayed
 * can remove it before it runs. The map is not synchronized, and the runnables use it on the
 * handler's thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

class RequestScheduler {

    private final Handler handler;
    private final Map<Request<?>, Runnable> pendingRequests = new HashMap<>();
    private RequestDispatcher dispatcher;

    public RequestScheduler() {
        this(new Handler(Looper.getMainLooper()));
    }

    RequestScheduler(Handler handler) {
        this.handler = handler;
    }

    public void setDispatcher(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void postDelayed(final Request<?> request, long delayMs) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Whichever of run or cancelDelayed removes the entry first wins, so a cancelled
                // request is never dispatched.
                Runnable originalRunnable = pendingRequests.remove(request);

                if (originalRunnable == null) {
                    return;
                }

                dispatcher.dispatch(request);
            }
        };
        // Posting the same request twice replaces its entry; the earlier runnable then removes the
        // newer entry and dispatches, and the later one finds nothing, so the request is sent
        // once.
        pendingRequests.put(request, runnable);

        handler.postDelayed(runnable, delayMs);
    }

    public boolean cancelDelayed(Request<?> request) {
        Runnable runnable = pendingRequests.remove(request);

        if (runnable == null) {
            return false;
        }

        handler.removeCallbacks(runnable);

        return true;
    }
}
