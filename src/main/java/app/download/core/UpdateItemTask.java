/*
 * Writes an item's current fields back to its database row through the media DAO. When the
 * database or the DAO is null, the update is skipped without error and nothing is reported.
 */
package app.download.core;

import app.data.local.MediasDao;
import app.data.local.MediasDao_Impl;

import com.download.insta.save.data.source.local.MediasDataBase;

public final class UpdateItemTask implements Runnable {

    public final DownloadManager manager;
    public final DownloadItem item;

    @Override
    public final void run() {

        MediasDataBase mediasDataBase = this.manager.database;
        if (mediasDataBase != null) {
            MediasDao databaseHelper = mediasDataBase.mediasDao();
            if (databaseHelper != null) {
                DownloadItem item_ = this.item;
                ((MediasDao_Impl) databaseHelper).update(item_);
            }
        }


        int id = this.item.id;


    }

    public UpdateItemTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;
    }
}
