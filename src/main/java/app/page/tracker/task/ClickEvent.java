package app.page.tracker.task;

import com.prilania.cysdk.beans.EventLog;

/**
 * A log to upload from the bus thread.
 */
public class ClickEvent {
    public final EventLog log;

    public ClickEvent(EventLog log) {
        this.log = log;
    }
}
