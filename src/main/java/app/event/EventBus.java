package app.event;

import android.os.Handler;
import android.os.HandlerThread;

import com.prilania.cysdk.collection.MessageProcessor;

/**
 * The SDK's event bus. Each event goes to MessageProcessor, in order, on the bus thread.
 */
public class EventBus {
    private static Handler handler;

    public static void post(Object event) {
        post(event, true);
    }

    /**
     * With async false the event is handled at once on the calling thread, e.g. a tap while its
     * views are still as they were.
     */
    public static void post(final Object event, boolean async) {
        if (!async) {
            MessageProcessor.getInstance().process(event);
            return;
        }
        synchronized (EventBus.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("cyio-bus");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageProcessor.getInstance().process(event);
            }
        });
    }
}
