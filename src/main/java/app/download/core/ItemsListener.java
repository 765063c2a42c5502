/*
 * Receives the list of loaded items; LoadItemsTask calls it on the main thread.
 */
package app.download.core;

import java.util.List;

public interface ItemsListener {
    void onItemsLoaded(List<? extends DownloadItem> items);
}
