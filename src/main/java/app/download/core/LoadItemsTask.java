/*
 * Loads all saved downloads into the manager. It queries every row of the databean table and maps
 * each row to a DownloadItem. Rows not in the failed state are marked downloaded and take their
 * progress and total size from the okdownload breakpoint store. Failed rows are kept only if their
 * file still exists, and are otherwise deleted from the database. The kept items are appended to
 * manager.items, and the list is handed to the listener on the main thread. Because items are
 * appended rather than replaced, a second run adds each kept row again.
 */
package app.download.core;

import android.database.Cursor;
import android.os.Environment;

import app.data.local.MediasDao_Impl;

import com.download.insta.save.data.source.local.MediasDataBase;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class LoadItemsTask implements Runnable {

    public final DownloadManager manager;
    public final ItemsListener listener;

    @Override
    public final void run() {

        MediasDataBase mediasDataBase = this.manager.database;
        MediasDao_Impl downloadListDao = (MediasDao_Impl) (mediasDataBase != null ? mediasDataBase.mediasDao() : null);
        // A missing database or DAO throws here, so nothing is loaded or reported.
        if (downloadListDao == null) {
            throw null;
        }

        // Reuse a pooled query object if one is free, else make a new one
        TreeMap<Integer, f.s.j_2> queryPool = f.s.j_2.l;
        f.s.j_2 sql = null;
        synchronized (queryPool) {
            Map.Entry<Integer, f.s.j_2> entry = f.s.j_2.l.ceilingEntry(0);
            if (entry != null) {
                f.s.j_2.l.remove(entry.getKey());
                sql = entry.getValue();
                sql.d = "SELECT * FROM databean";
                sql.k = 0;
            }
        }
        // With an empty pool, a fresh query object is built with the same SQL.
        if (sql == null) {
            sql = new f.s.j_2(0);
            sql.d = "SELECT * FROM databean";
            sql.k = 0;
        }

        downloadListDao.database.b();
        f.s.h_2 database = downloadListDao.database;
        database.a();
        database.b();
        Cursor cursor = ((f.u.a.f.a_2) ((f.u.a.f.b) database.c).a()).b(sql);

        ArrayList<DownloadItem> arrayList;
        try {
            // Column indexes are resolved once before the loop. getColumnIndexOrThrow throws if
            // the table lacks any of these columns.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int postIndex = cursor.getColumnIndexOrThrow("post");
            int filenameIndex = cursor.getColumnIndexOrThrow("filename");
            int videoHdSrcIndex = cursor.getColumnIndexOrThrow("video_hd_src");
            int videoSdSrcIndex = cursor.getColumnIndexOrThrow("video_sd_src");
            int srcIndex = cursor.getColumnIndexOrThrow("src");
            int bgImageIndex = cursor.getColumnIndexOrThrow("video_bg_img_src");
            int imageSrcIndex = cursor.getColumnIndexOrThrow("img_src");
            int imageMultiSrcIndex = cursor.getColumnIndexOrThrow("img_muti_src");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int fileSizeIndex = cursor.getColumnIndexOrThrow("filesize");
            int timeIndex = cursor.getColumnIndexOrThrow("time");
            int timeStringIndex = cursor.getColumnIndexOrThrow("timestr");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            // Sized from the row count so the list does not have to grow while rows are added.
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem row = new DownloadItem();
                row.id = cursor.getInt(idIndex);
                // Every text column goes through a null-rejecting setter or check, so a NULL in
                // any of them aborts the whole load with an exception.
                row.setPost(cursor.getString(postIndex));
                row.setFilename(cursor.getString(filenameIndex));
                String videoHdSrc = cursor.getString(videoHdSrcIndex);
                if (videoHdSrc == null) {
                    i.l.b.e_2.f("<set-?>");
                    throw null;
                }
                row.videoHdSrc = videoHdSrc;
                row.setSdSrc(cursor.getString(videoSdSrcIndex));
                row.setUrl(cursor.getString(srcIndex));
                row.setBgImageUrl(cursor.getString(bgImageIndex));
                String imageSrc = cursor.getString(imageSrcIndex);
                if (imageSrc == null) {
                    i.l.b.e_2.f("<set-?>");
                    throw null;
                }
                row.imageSrc = imageSrc;
                String imageMultiSrc = cursor.getString(imageMultiSrcIndex);
                if (imageMultiSrc == null) {
                    i.l.b.e_2.f("<set-?>");
                    throw null;
                }
                row.imageMultiSrc = imageMultiSrc;
                row.type = cursor.getInt(typeIndex);
                row.fileSize = cursor.getLong(fileSizeIndex);
                row.timestamp = cursor.getLong(timeIndex);
                String timeString = cursor.getString(timeStringIndex);
                if (timeString == null) {
                    i.l.b.e_2.f("<set-?>");
                    throw null;
                }
                row.timeString = timeString;
                row.duration = cursor.getInt(durationIndex);
                row.state = cursor.getInt(stateIndex);
                arrayList.add(row);
            }
        } finally {
            // The cursor is closed even when mapping a row throws.
            cursor.close();
            sql.d();
        }

        Iterator states = arrayList.iterator();
        while (states.hasNext()) {
            DownloadItem x = (DownloadItem) states.next();

            int pk = x.id;

            Util.humanReadableBytes(x.downloadId, true);

            // Any state other than stateFailed (4) takes this branch, including pending and
            // downloading.
            if (x.state != x.stateFailed) {

                String url = x.url;
                if (url == null) {
                    i.l.b.e_2.f("url");
                    throw null;
                }

                // Turns HTML-escaped &amp; back into & before the URL is used to build the task.
                url = url.replace("&amp;", "&");

                File externalFile = null;
                if (Environment.getExternalStorageState().equals("mounted")) {
                    externalFile = Environment.getExternalStorageDirectory();
                }

                StringBuilder mdRoot = new StringBuilder();
                if (externalFile != null) {
                    String p0 = externalFile.toString();
                    mdRoot.append(p0);
                } else {
                    i.l.b.e_2.e();
                    throw null;
                }

                String p1 = File.separator;
                String p2 = "Facebook_Downloader";

                // Unlike getSavePath, this is only the folder; the file name is passed to the task
                // builder separately.
                String filePath = mdRoot.append(p1).append(p2).toString();

                String fileName = x.filename;

                // The task is built only to look up its breakpoint; it is not enqueued here.
                DownloadTask request = new DownloadTask.Builder(url, filePath, fileName).build();
                BreakpointStore resMap = OkDownload.with().breakpointStore();
                // findOrCreateId returns the id okdownload keeps for this URL, folder and file
                // name, creating one if none exists. get returns null when no breakpoint is stored
                // under it.
                BreakpointInfo getResponse = resMap.get(resMap.findOrCreateId(request));

                BreakpointInfo response = null;
                if (getResponse == null) {
                    response = null;
                } else {
                    response = getResponse.copy();
                }

                // With a breakpoint, downloadId gets the bytes already written and fileSize the
                // total length; for example, a half-finished 10 MB file gives about 5 MB and 10
                // MB. Without one, fileSize keeps the row value and downloadId stays 0.
                if (response != null) {
                    x.downloadId = response.getTotalOffset();
                    x.fileSize = response.getTotalLength();
                }
                // Each non-failed row is marked downloaded in memory only; this method does not
                // write that state back to the database.
                x.state = x.stateDownloaded;
                this.manager.items.add(x);

            } else {

                // A failed row is checked against its file on disk, using the same path layout as
                // getSavePath.
                String filename = x.filename;
                if (filename == null) {
                    i.l.b.e_2.f("filename");
                    throw null;
                }


                File externalFile = null;

                if (Environment.getExternalStorageState().equals("mounted")) {
                    externalFile = Environment.getExternalStorageDirectory();
                }

                StringBuilder mdRoot = new StringBuilder();
                if (externalFile != null) {
                    String p0 = externalFile.toString();
                    mdRoot.append(p0);
                } else {
                    i.l.b.e_2.e();
                    throw null;
                }

                StringBuilder saveAsRoot = new StringBuilder();
                mdRoot.append(File.separator);
                mdRoot.append("Facebook_Downloader");
                saveAsRoot.append(mdRoot.toString());
                saveAsRoot.append(File.separator);
                saveAsRoot.append(filename);
                String saveAs = saveAsRoot.toString();

                File file = new File(saveAs);
                // A failed row whose file is gone is deleted from the database and left out of the
                // list. If the file exists, the row is kept.
                if (!file.exists()) {
                    downloadListDao.delete(x);
                } else {
                    this.manager.items.add(x);
                }
            }
        }


        // The listener receives the manager's list itself, not a copy, and runs on the main
        // thread.
        this.manager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                LoadItemsTask.this.listener.onItemsLoaded(LoadItemsTask.this.manager.items);
            }
        });


    }

    public LoadItemsTask(DownloadManager manager, ItemsListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

}
