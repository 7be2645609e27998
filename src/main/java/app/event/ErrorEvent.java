package app.event;

import com.prilania.cysdk.beans.AbnormalLog;

/**
 * A crash record to upload.
 */
public class ErrorEvent {
    public final AbnormalLog record;

    public ErrorEvent(AbnormalLog record) {
        this.record = record;
    }
}
