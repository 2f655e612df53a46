/*
 * Loads SharedPreferences off the caller's thread. loadSharedPreferences wraps a PrefsCallable in
 * a FutureTask, queues it on a single-thread executor and returns the task, whose get() blocks
 * until loading ends. Loads run one at a time in submission order, and the optional callback runs
 * on the executor thread before the future completes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class SharedPrefsLoader {
    private final Executor executor = Executors.newSingleThreadExecutor();

    public Future<SharedPreferences> loadSharedPreferences(final Context c, final String name, final PrefsCallback callback) {
        final PrefsCallable callable = new PrefsCallable(c, name, callback);
        final FutureTask<SharedPreferences> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }

    public interface PrefsCallback {
        void onLoaded(SharedPreferences prefs);
    }

    static class PrefsCallable implements Callable<SharedPreferences> {
        private final Context c;
        private final String name;
        private final PrefsCallback callback;

        @Override
        public SharedPreferences call() {
            return loadPreferences();
        }

        public PrefsCallable(final Context c, final String name, final PrefsCallback callback) {
            this.c = c;
            this.name = name;
            this.callback = callback;
        }

        /**
         * The callback receives the same instance that is returned. An exception it throws is
         * caught by the FutureTask and rethrown from get() as an ExecutionException.
         */
        public SharedPreferences loadPreferences() {
            SharedPreferences prefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (null != callback) {
                callback.onLoaded(prefs);
            }
            return prefs;
        }
    }
}
