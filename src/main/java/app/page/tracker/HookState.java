package app.page.tracker;

/**
 * A piece of work the event bus runs through onStateChanged.
 */
public abstract class HookState {

    public abstract void onStateChanged();
}
