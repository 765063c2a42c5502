/*
 * Receives the outcome of resolving an item's video source: the item is ready, a general failure,
 * or a failure tied to one item.
 */
package app.download.core;

public interface DownloadCallback {

    void onItemReady(final DownloadItem info);
    void onFailed(final DownloadError error);
    void onItemFailed(final DownloadError error, final DownloadItem info);

}
