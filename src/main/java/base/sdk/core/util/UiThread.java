package base.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the app's main thread, after what it is doing now.
 */
public class UiThread {

    public static void postOnUI(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
