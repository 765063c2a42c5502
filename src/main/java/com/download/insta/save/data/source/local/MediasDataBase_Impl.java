/*
 * Media database whose mediasDao builds one MediasDao_Impl on the first call and returns that same
 * object after. The method is synchronized, so two threads cannot each build one.
 */
package com.download.insta.save.data.source.local;

import app.data.local.MediasDao;
import app.data.local.MediasDao_Impl;

/**
 * Created by reflection from DownloadManager, so it needs a public no-arg constructor.
 */
public final class MediasDataBase_Impl extends MediasDataBase {

    private MediasDao_Impl dao;

    public MediasDataBase_Impl() {
    }

    @Override
    public synchronized MediasDao mediasDao() {
        if (this.dao == null) {
            this.dao = new MediasDao_Impl(this);
        }
        return this.dao;
    }
}
