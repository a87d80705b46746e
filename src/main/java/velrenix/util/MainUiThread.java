/*
 * Lazy singleton around one Handler bound to the main looper; post queues a Runnable to run later
 * on the UI thread.
 */
package velrenix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread; presenters use it for answers that arrive on network threads.
 */
public class MainUiThread {

    private static MainUiThread instance;
    /**
     * The main looper is fixed here, so posting works from any thread, whichever thread created
     * the instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainUiThread getInstance() {
        if (instance == null) {
            instance = new MainUiThread();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
