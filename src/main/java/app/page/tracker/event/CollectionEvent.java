package app.page.tracker.event;

import com.prilania.cysdk.beans.EventLog;

/**
 * A collected log on its way to the click handler.
 */
public class CollectionEvent {
    public EventLog log;

    public CollectionEvent(EventLog log) {
        this.log = log;
    }

    public String getDescription() {
        return log == null ? "" : log.toJson();
    }
}
