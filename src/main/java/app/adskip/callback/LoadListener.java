package app.adskip.callback;

/**
 * Receives the URL of a page once its load completes.
 */
public interface LoadListener {
    void onLoadFinished(String url);
}
