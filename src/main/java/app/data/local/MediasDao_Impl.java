/*
 * Writes DownloadItem rows to the databean table. Inserts go through insertionAdapter, an
 * anonymous subclass of c whose b() returns the INSERT text and whose d() binds one item. Delete
 * and update compile their own statements in write. All three paths bind through bindColumns, so a
 * single column order serves insert, update and the table schema.
 */
package app.data.local;

import android.database.sqlite.SQLiteStatement;

import app.download.core.DownloadItem;

import f.s.c;
import f.s.h_2;
import f.u.a.f.e_2;

/**
 * Insert, update and delete for the databean table. Columns are bound in this order: id, post,
 * filename, video_hd_src, video_sd_src, src, video_bg_img_src, img_src, img_muti_src, type,
 * filesize, time, timestr, duration, state.
 */
public final class MediasDao_Impl implements MediasDao {

    /**
     * Same order as bindColumns positions 1 to 15 and as the CREATE TABLE in
     * MediasOpenHelperDelegate.
     */
    private static final String COLUMNS = "`id`,`post`,`filename`,`video_hd_src`,`video_sd_src`,`src`,"
            + "`video_bg_img_src`,`img_src`,`img_muti_src`,`type`,`filesize`,`time`,`timestr`,`duration`,`state`";

    public final h_2 database;
    public final c<DownloadItem> insertionAdapter;

    public MediasDao_Impl(h_2 database) {
        this.database = database;
        this.insertionAdapter = new c<DownloadItem>(database) {
            @Override
            public String b() {
                // An id of 0 becomes NULL, so the row gets a new autoincrement id.
                return "INSERT OR ABORT INTO `databean` (" + COLUMNS
                        + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(e_2 stmt, DownloadItem item) {
                // The statement to bind is read from the e field of the e_2 argument.
                bindColumns(stmt.e, item);
            }
        };
    }

    public void delete(DownloadItem item) {
        write("DELETE FROM `databean` WHERE `id` = ?", item, false);
    }

    public void update(DownloadItem item) {
        write("UPDATE OR ABORT `databean` SET `id` = ?,`post` = ?,`filename` = ?,`video_hd_src` = ?,"
                + "`video_sd_src` = ?,`src` = ?,`video_bg_img_src` = ?,`img_src` = ?,`img_muti_src` = ?,"
                + "`type` = ?,`filesize` = ?,`time` = ?,`timestr` = ?,`duration` = ?,`state` = ? "
                + "WHERE `id` = ?", item, true);
    }

    /** Runs one statement in a transaction; the item's id is bound last. */
    private void write(String sql, DownloadItem item, boolean allColumns) {
        // These calls run in a fixed order: b and c before the statement, h only after it executed
        // without throwing, and e in the outer finally, so e runs even when compiling or executing
        // fails.
        this.database.b();
        this.database.c();
        try {
            SQLiteStatement stmt = this.database.c.a_6.getWritableDatabase().compileStatement(sql);
            try {
                // Delete binds only the id, at position 1. Update fills positions 1 to 15 and then
                // its WHERE clause at 16, so an item with id 7 binds 7 at both 1 and 16.
                int idIndex = 1;
                if (allColumns) {
                    bindColumns(stmt, item);
                    idIndex = 16;
                }
                stmt.bindLong(idIndex, item.id);
                stmt.executeUpdateDelete();
            } finally {
                stmt.close();
            }
            this.database.h();
        } finally {
            this.database.e();
        }
    }

    static void bindColumns(SQLiteStatement stmt, DownloadItem item) {
        stmt.bindLong(1, item.id);
        bindText(stmt, 2, item.post);
        bindText(stmt, 3, item.filename);
        bindText(stmt, 4, item.videoHdSrc);
        bindText(stmt, 5, item.videoSdSrc);
        // The src column takes the item's url field.
        bindText(stmt, 6, item.url);
        bindText(stmt, 7, item.bgImageUrl);
        bindText(stmt, 8, item.imageSrc);
        bindText(stmt, 9, item.imageMultiSrc);
        stmt.bindLong(10, item.type);
        stmt.bindLong(11, item.fileSize);
        stmt.bindLong(12, item.timestamp);
        bindText(stmt, 13, item.timeString);
        stmt.bindLong(14, item.duration);
        stmt.bindLong(15, item.state);
    }

    /**
     * Null strings become SQL NULL, which the schema allows for every text column.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }
}
