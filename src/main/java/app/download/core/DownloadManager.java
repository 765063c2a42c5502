/*
 * Holds the state shared by the download tasks: a main-thread Handler for posting results, a
 * LiveData that publishes single changed items, the in-memory list of loaded items, and the media
 * database. The constructor builds that database by hand, in the same steps a Room builder takes:
 * it resolves a journal mode, assembles the configuration, loads the generated implementation
 * class by name, and attaches an open helper. InsertItemTask, LoadItemsTask, FileDeleteTask and
 * UpdateItemTask read these fields directly. InsertItemTask and LoadItemsTask post their results
 * back through mainHandler.
 */
package app.download.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.data.local.MediasOpenHelperDelegate;

import com.download.insta.save.data.source.local.MediasDataBase;
import com.download.insta.save.data.source.local.MediasDataBase_Impl;
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class DownloadManager {

    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread, where
     * LiveData.setValue has to be called.
     */
    public final Handler mainHandler;
    /**
     * Receives each item that InsertItemTask has inserted, delivered through ListenerNotifyTask.
     */
    public final MutableLiveData<DownloadItem> listeners;
    /**
     * LoadItemsTask appends every item it keeps to this list and hands the list itself to its
     * listener.
     */
    public LinkedList<DownloadItem> items;
    public final MediasDataBase database;


    public DownloadManager() {

        // The requested mode. AUTOMATIC is resolved further down according to the device's RAM
        // status.
        f.s.h_2.b journalMode = f.s.h_2.b.AUTOMATIC;

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new MutableLiveData<DownloadItem>();

        f.s.h_2.c callback = new f.s.h_2.c();

        Context applicationContext = MyApplication.getContext();
        if (applicationContext == null) {
            i.l.b.e_2.e();
            throw null;
        }

        // The concrete mode used when AUTOMATIC resolves to write-ahead logging. It is also the
        // value compared against when WAL is switched on.
        f.s.h_2.b journalMode_ = f.s.h_2.b.WRITE_AHEAD_LOGGING;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        // The same IO executor fills both executor slots of the configuration.
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        if (journalMode == null) {
            throw null;
        }
        // Automatic journal mode: write-ahead logging unless the device is low on RAM
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
        // WAL is chosen only when an ActivityManager exists and, on API 19 and above, the device
        // is not flagged as low-RAM. Below API 19, any device with an ActivityManager gets WAL,
        // and a missing manager gives TRUNCATE.
        f.s.h_2.b resolvedJournalMode = activityManager != null
                && (Build.VERSION.SDK_INT >= 19 ? !activityManager.isLowRamDevice() : true)
                ? journalMode_ : f.s.h_2.b.TRUNCATE;
        f.s.a_2 configuration = new f.s.a_2(applicationContext, "app_database", new f.u.a.f.c(), callback, null, false, resolvedJournalMode, ioExecutor, ioExecutor, false, true, false, null);
        // Load the generated Room implementation by name
        String loweredAppPackage = MediasDataBase.class.getPackage().getName();
        String fullPackage = MediasDataBase.class.getCanonicalName();
        // Derives the generated class name: the canonical name minus its package prefix, with dots
        // turned into underscores, plus _Impl. A top-level MediasDataBase gives
        // MediasDataBase_Impl in the same package; a nested Outer.Inner would give
        // Outer_Inner_Impl.
        String postPackage = (loweredAppPackage.isEmpty() ^ true) ? fullPackage.substring(loweredAppPackage.length() + 1) : fullPackage;
        String postPackageWithoutDot = postPackage.replace('.', '_');
        String implName = postPackageWithoutDot + "_Impl";
        String implPackage = loweredAppPackage.isEmpty() ? implName : loweredAppPackage + '.' + implName;
        Object rawImpl;
        // Each reflection failure is rethrown as a RuntimeException, so the constructor cannot
        // finish without an implementation instance.
        try {
            Class implClass = Class.forName(implPackage);
            rawImpl = implClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + MediasDataBase.class.getCanonicalName() + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + MediasDataBase.class.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + MediasDataBase.class.getCanonicalName());
        }
        MediasDataBase mediasDataBase = (MediasDataBase) rawImpl;
        if (mediasDataBase == null) {
            throw null;
        }
        // The concrete implementation type is what gets handed to MediasOpenHelperDelegate below.
        MediasDataBase_Impl impl = (MediasDataBase_Impl) mediasDataBase;
        f.s.i_2 openHelperCallback = new f.s.i_2(configuration, new MediasOpenHelperDelegate(impl, 1),
                "cfa9c7279e618a402bea4c985096668e", "45b854f4d7e2e3260b10b02bd58d8487");
        Context context = configuration.b;
        String name = configuration.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        f.u.a.f.c helperFactory = (f.u.a.f.c) configuration.a;
        if (helperFactory == null) {
            throw null;
        }
        mediasDataBase.c = new f.u.a.f.b(context, name, openHelperCallback);
        f.s.h_2.b configuredJournalMode = configuration.g;
        // WAL is enabled on the helper only when the configured mode equals WRITE_AHEAD_LOGGING,
        // and the same flag is stored on the database object.
        boolean walEnabled = configuredJournalMode == journalMode_;
        ((f.u.a.f.b) mediasDataBase.c).a_6.setWriteAheadLoggingEnabled(walEnabled);

        mediasDataBase.g = configuration.e;
        mediasDataBase.b = configuration.h;
        new ArrayDeque<>();
        mediasDataBase.e = configuration.f;
        mediasDataBase.f = walEnabled;
        if (configuration.j) {
            f.s.f_2 invalidationTracker = mediasDataBase.d;
            Context trackerContext = configuration.b;
            String trackerName = configuration.c;
            new f.s.g_2(trackerContext, trackerName, invalidationTracker, invalidationTracker.d.b);
        }

        // The field is assigned only after every step above has succeeded. Any exception before
        // this point propagates out of the constructor.
        i.l.b.e_2.b(mediasDataBase, "Room.databaseBuilder(MyA\u2026se.DATABASE_NAME).build()");
        this.database = mediasDataBase;
        // Starts empty; each LoadItemsTask run appends to it.
        this.items =  new LinkedList<DownloadItem>();

    }

}
