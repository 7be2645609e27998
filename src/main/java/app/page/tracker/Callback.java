package app.page.tracker;

/**
 * A task the event bus runs on its thread. Running it calls call(), which calls onCallback();
 * subclasses override the one they need.
 */
public abstract class Callback implements Runnable {

    @Override
    public void run() {
        call();
    }

    public void call() {
        onCallback();
    }

    public void onCallback() {
    }
}
