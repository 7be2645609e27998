package app.sdk.core.tracker;

/**
 * Posted when the debug file log has lines queued.
 */
public class LogFlushEvent {
}
