package app.browser.ui;

import app.download.core.DownloadItem;

public interface VideoActionListener {
    void onDownloadClicked(DownloadItem item, int id);
    void onShareClicked(DownloadItem item, int id);
    void onPlayClicked(DownloadItem item, int id);
    void onMenuAction(DownloadItem item, int id);
}
