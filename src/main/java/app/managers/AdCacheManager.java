/*
 * Deletes aged files from the "volley" directory under the app cache dir, judging each file by its
 * modification time alone.
 */
package app.managers;

import app.config.Config;

import android.content.Context;

import java.io.File;

public class AdCacheManager {

    private final Context context;

    private AdCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes the entries of the request queue's disk cache that are older than
     * Config.CACHE_TTL_MS.
     */
    public void cleanup() {
        File[] entries = new File(context.getCacheDir(), "volley").listFiles();

        // listFiles gives null when the directory does not exist yet, for example before anything
        // was cached, and then there is nothing to do.
        if (entries == null) {
            return;
        }

        // The cutoff is strict: with now at 10 000 and a TTL of 3 000, a file modified at 6 999 is
        // deleted and one modified at 7 000 stays.
        long oldest = System.currentTimeMillis() - Config.CACHE_TTL_MS;

        for (File entry : entries) {
            if (entry.lastModified() < oldest) {
                entry.delete();
            }
        }
    }

    public static class Factory {

        public static AdCacheManager create(Context context) {
            return new AdCacheManager(context);
        }
    }
}
