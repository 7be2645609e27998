package app.page.tracker;

/**
 * A task the event bus runs on its thread.
 */
public abstract class Callback implements Runnable {
}
