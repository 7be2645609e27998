package app.page.tracker;

/**
 * A piece of work the event bus runs through run.
 */
public abstract class BusTask {

    public abstract void run();
}
