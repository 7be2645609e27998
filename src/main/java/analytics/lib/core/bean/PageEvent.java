package analytics.lib.core.bean;

/**
 * An H5 page change: from a native page (fromNative) or an H5 page, to an H5 page.
 */
public class PageEvent {
    public final String from;
    public final String to;
    public final boolean fromNative;

    public PageEvent(String from, String to, boolean fromNative) {
        this.from = from;
        this.to = to;
        this.fromNative = fromNative;
    }
}
