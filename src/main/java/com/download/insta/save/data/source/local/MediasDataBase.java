/*
 * Base of the media database. Its constructor stores a new f.s.f_2, built with this instance, in
 * the inherited field d, and subclasses supply mediasDao.
 */
package com.download.insta.save.data.source.local;

import app.data.local.MediasDao;

import java.util.concurrent.Executor;

/**
 * The media database. The query executor field b lives here rather than on f.s.h_2, where it would
 * hide the nested enum h_2.b in expressions.
 */
public abstract class MediasDataBase extends f.s.h_2 {

    public Executor b;

    public MediasDataBase() {
        this.d = new f.s.f_2(this);
    }

    public abstract MediasDao mediasDao();
}
