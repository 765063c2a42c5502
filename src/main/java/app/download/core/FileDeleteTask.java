/*
 * Removes one download. It first deletes the item's row through the media DAO, then deletes the
 * matching file under the external Facebook_Downloader folder and broadcasts a media-scanner
 * request for that path so galleries drop the entry. Because the row goes first, storage that
 * cannot be reached still leaves the row deleted.
 */
package app.download.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.data.local.MediasDao;
import app.data.local.MediasDao_Impl;

import com.download.insta.save.data.source.local.MediasDataBase;
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication;

import java.io.File;

public final class FileDeleteTask implements Runnable {

    public final DownloadManager manager;
    public final DownloadItem item;

    @Override
    public final void run() {

        // The delete is skipped without error when the database or DAO is null, but a null item
        // throws.
        MediasDataBase mediasDataBase = this.manager.database;
        if (mediasDataBase != null) {
            MediasDao databaseHelper = mediasDataBase.mediasDao();
            if (databaseHelper != null) {
                DownloadItem item_ = this.item;
                if (item_ != null) {
                    ((MediasDao_Impl) databaseHelper).delete(item_);
                } else {
                    i.l.b.e_2.e();
                    throw null;
                }
            }
        }

        // The path is rebuilt the same way DownloadItem.getSavePath builds it.
        String filename = this.item.filename;
        if (filename == null) {
            i.l.b.e_2.f("filename");
            throw null;
        }

        // If storage is not mounted, the exception raised below comes before the try block, so it
        // is not caught here.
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

        try {
            File file = new File(saveAs);

            // Only an existing file is deleted and scanned; a missing file leaves nothing to do.
            // The result of delete() is ignored, so the scan broadcast goes out even if the
            // deletion failed.
            if (file.exists()) {
                file.delete();

                if (saveAs != null) {
                    File file_ = new File(saveAs);
                    Uri uri = Uri.fromFile(file_);
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    Context applicationContext = MyApplication.getContext();
                    if (applicationContext != null) {
                        applicationContext.sendBroadcast(intent);
                    }
                } else {
                    i.l.b.e_2.f("saveAs");
                    throw null;
                }
            }
        } catch (Exception e) {
            // Errors from file access or the broadcast are printed and swallowed.
            e.printStackTrace();
        }

    }

    public FileDeleteTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;
    }

}
