/*
 * Callback contract for history list items; each method gets the item and an id, which for
 * onMenuAction is the chosen menu entry's ID.
 */
package app.browser.ui;

import app.download.core.DownloadItem;

public interface VideoActionListener {
    void onCardClicked(DownloadItem item, int id);
    void onPauseClicked(DownloadItem item, int id);
    void onDownloadClicked(DownloadItem item, int id);
    void onMenuAction(DownloadItem item, int id);
}
