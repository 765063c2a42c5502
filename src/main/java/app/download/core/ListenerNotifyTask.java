/*
 * Publishes one item to the manager's LiveData. InsertItemTask posts this task to the main handler
 * because setValue must run on the main thread.
 */
package app.download.core;

public final class ListenerNotifyTask implements Runnable {

    public final DownloadManager manager;
    public final DownloadItem item;

    @Override
    public final void run() {
        this.manager.listeners.setValue(this.item);
    }

    public ListenerNotifyTask(final DownloadManager manager, final DownloadItem item) {
        this.manager = manager;
        this.item = item;
    }

}
