/*
 * Runs one background pass of startup work on an AsyncTask: consent update, ad cache cleanup,
 * session start, analytics send and impression flush, in that order. Only the application context
 * is kept, so the task does not hold a shorter-lived Context such as an Activity.
 */
package app.network;

import app.managers.AdCacheManager;
import app.managers.AnalyticsManager;
import app.managers.ConsentManager;
import app.managers.ImpressionTracker;
import app.managers.SessionManager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class InitTaskLauncher {

    private final Context appContext;

    public InitTaskLauncher(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public void launch() {
        InitTask task = new InitTask(appContext);

        // From Honeycomb on, plain execute() runs tasks one after another on a single thread; the
        // thread pool lets this task run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    private final static class InitTask extends AsyncTask<Void, Void, Void> {

        private final Context appContext;

        public InitTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The steps run one after another on the same worker thread, so an exception in one
            // skips every step after it.
            ConsentManager.Factory.create(appContext)
                    .update();

            AdCacheManager.Factory.create(appContext)
                    .cleanup();

            SessionManager.Factory.create(appContext)
                    .start();

            AnalyticsManager.Factory.create(appContext)
                    .send();

            ImpressionTracker.Factory.create(appContext)
                    .flush();

            return null;
        }
    }
}
