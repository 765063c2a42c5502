/*
 * Sets the static instance behind getContext, passes five resource strings through
 * ShareUtilsKt.decrypt into its script fields, and creates the ApiClient in appContainer.
 * Application.onCreate runs before any activity, so all of these are in place when MainActivity or
 * PreviewActivity start.
 */
package com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown;

import android.app.Application;
import android.content.Context;

import app.core.ApiClient;
import app.core.ShareUtilsKt;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static MyApplication instance;
    public ApiClient appContainer;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The page scripts are kept encrypted in the resources
        ShareUtilsKt.decryptedScript1 = ShareUtilsKt.decrypt(getString(R.string.script1));
        ShareUtilsKt.decryptedScript2 = ShareUtilsKt.decrypt(getString(R.string.script2));
        ShareUtilsKt.decryptedScript3 = ShareUtilsKt.decrypt(getString(R.string.script3));
        ShareUtilsKt.decryptedScript4 = ShareUtilsKt.decrypt(getString(R.string.script4));
        ShareUtilsKt.decryptedScript5 = ShareUtilsKt.decrypt(getString(R.string.script5));
        appContainer = new ApiClient();
    }
}
