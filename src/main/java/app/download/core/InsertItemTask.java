/*
 * Saves a new download. It inserts the item's row to get a generated id, names the file from that
 * id and the type, stamps the time, publishes the item to the manager's LiveData on the main
 * thread, and then writes the completed fields back with an update. The insert has to come first
 * because the file name depends on the row id.
 */
package app.download.core;

import app.data.local.MediasDao;
import app.data.local.MediasDao_Impl;

import com.download.insta.save.data.source.local.MediasDataBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class InsertItemTask implements Runnable {

    public final DownloadManager manager;
    public final DownloadItem item;

    @Override
    public final void run() {

        // When the database or DAO is null, pk stays null and unboxing it below throws a
        // NullPointerException.
        Long pk = null;
        MediasDataBase mediasDataBase = this.manager.database;
        MediasDao databaseHelper;
        if (mediasDataBase != null) {
            databaseHelper = mediasDataBase.mediasDao();
        } else {
            databaseHelper = null;
        }
        if (databaseHelper != null) {
            DownloadItem insertItem = this.item;
            MediasDao_Impl dao = (MediasDao_Impl) databaseHelper;
            dao.database.b();
            dao.database.c();
            long rowId;
            try {
                // Insert inside a transaction and release the shared statement afterwards
                f.s.c insertionAdapter = dao.insertionAdapter;
                f.u.a.f.e_2 statement = insertionAdapter.a();
                try {
                    insertionAdapter.d(statement, insertItem);
                    // executeInsert returns the new row's id.
                    rowId = statement.e.executeInsert();
                } catch (Throwable e) {
                    insertionAdapter.c(statement);
                    throw e;
                }
                if (statement == insertionAdapter.c) {
                    insertionAdapter.a.set(false);
                }
                dao.database.h();
            } finally {
                dao.database.e();
            }
            pk = rowId;
        }

        long pkValue = pk;
        // The row id is narrowed to an int, so an id above Integer.MAX_VALUE would wrap around.
        this.item.id = (int) pkValue;
        DownloadItem x = this.item;

        // For example, row id 42 gives fb_media_42.mp4 for a video and fb_media_42.jpg for any
        // other type value.
        if (x.type == x.typeVideo) {
            x.setFilename("fb_media_" + pkValue + ".mp4");
        } else {
            x.setFilename("fb_media_" + pkValue + ".jpg");
        }

        x.timestamp = System.currentTimeMillis();

        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Produces the date as year/month/day separated by slashes. A formatting failure only
            // leaves timeString unchanged.
            String simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd").format(new Date(currentTimeMillis));
            i.l.b.e_2.b(simpleDateFormat, "simpleDateFormat.format(date)");
            x.timeString = simpleDateFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }



        // This is posted before the update below, so observers may see the item before its file
        // name and time are stored in the database.
        this.manager.mainHandler.post(new ListenerNotifyTask(this.manager, this.item));

        // Persists the file name, timestamp and date text set above, none of which the insert
        // contained.
        if (databaseHelper != null) {
            DownloadItem item_ = this.item;
            ((MediasDao_Impl) databaseHelper).update(item_);
        }

    }

    public InsertItemTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;
    }

}
