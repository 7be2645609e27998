package app.page.tracker;

/**
 * The ad-skip page finished loading.
 */
public class LoadResult {
    public final String url;

    public LoadResult(String url) {
        this.url = url;
    }
}
