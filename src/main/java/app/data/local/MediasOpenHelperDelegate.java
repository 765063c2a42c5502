/*
 * Creates the databean table that MediasDao_Impl writes, with columns in the order it binds them.
 * id autoincrements, the five numeric columns are NOT NULL, and the text columns accept NULL. IF
 * NOT EXISTS leaves an existing table and its rows as they are.
 */
package app.data.local;

import android.database.sqlite.SQLiteDatabase;

import com.download.insta.save.data.source.local.MediasDataBase_Impl;

/**
 * Schema of the media database.
 */
public final class MediasOpenHelperDelegate {

    public final MediasDataBase_Impl database;
    public final int version;

    public MediasOpenHelperDelegate(MediasDataBase_Impl database, int version) {
        this.database = database;
        this.version = version;
    }

    public void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `databean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`post` TEXT, `filename` TEXT, `video_hd_src` TEXT, `video_sd_src` TEXT, `src` TEXT, "
                + "`video_bg_img_src` TEXT, `img_src` TEXT, `img_muti_src` TEXT, `type` INTEGER NOT NULL, "
                + "`filesize` INTEGER NOT NULL, `time` INTEGER NOT NULL, `timestr` TEXT, "
                + "`duration` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
    }
}
