package app.page.tracker;

/**
 * Asks for the stored logs to be uploaded: on a network change (true) or once enough are stored.
 */
public class StartUploadEvent {
    public final boolean networkChanged;

    public StartUploadEvent(boolean networkChanged) {
        this.networkChanged = networkChanged;
    }
}
