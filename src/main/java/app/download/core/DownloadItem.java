/*
 * Mutable record for one downloaded media entry: its source URLs, type, size, timing, state and
 * local file name, plus the on-disk path where the file is saved. The string fields start as empty
 * strings and the setters reject null, so those fields stay non-null unless something assigns them
 * directly. Type and state are plain ints compared against the final constants below, which are
 * instance fields, not static ones.
 */
package app.download.core;

import android.os.Environment;

import java.io.File;

public class DownloadItem {

    public int id;
    public String post = "";
    public String filename = "";

    public String videoHdSrc = "";
    public String videoSdSrc = "";
    public String url = "";

    public String bgImageUrl = "";
    public String imageSrc = "";
    public String imageMultiSrc = "";

    /**
     * Defaults to 1, the typeVideo value, so a new item counts as a video until something sets it
     * otherwise.
     */
    public int type = 1;
    public long fileSize;
    public long timestamp;
    public String timeString = "";
    public int duration;
    /**
     * Starts at 1, the statePending value.
     */
    public int state = 1;

    /**
     * LoadItemsTask stores the okdownload breakpoint's written-bytes offset here; it is not read
     * from any database column.
     */
    public long downloadId;
    public int flags;

    public com.liulishuo.okdownload.DownloadTask request;

    public final int typeVideo = 1;
    public final int typeImage = 2;

    public final int statePending = 1;
    public final int stateDownloading = 2;
    public final int stateDownloaded = 3;
    public final int stateFailed = 4;
    public final int stateCanceled = 5;

    public String localPath = "";

    public final void setPost(String p) {
        if (p == null) {
            i.l.b.e_2.f("<set-?>");
            throw null;
        }
        this.post = p;
    }

    public final void setFilename(String p) {
        if (p == null) {
            i.l.b.e_2.f("<set-?>");
            throw null;
        }
        this.filename = p;
    }

    public final void setUrl(String p) {
        if (p == null) {
            i.l.b.e_2.f("<set-?>");
            throw null;
        }
        this.url = p;
    }

    public final void setBgImageUrl(String p) {
        if (p == null) {
            i.l.b.e_2.f("<set-?>");
            throw null;
        }
        this.bgImageUrl = p;
    }

    public final void setSdSrc(String p) {
        if (p == null) {
            i.l.b.e_2.f("<set-?>");
            throw null;
        }
        this.videoSdSrc = p;
    }

    /**
     * Builds the path as external storage root, then Facebook_Downloader, then filename. For
     * example, root /storage/emulated/0 and filename fb_media_7.mp4 give
     * /storage/emulated/0/Facebook_Downloader/fb_media_7.mp4.
     */
    public final String getSavePath() {

        File externalFile = null;

        // Only the mounted state yields a root. Any other state leaves it null and goes to the
        // branch below, which ends in an exception.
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
        saveAsRoot.append(this.filename);
        return saveAsRoot.toString();
    }
}
