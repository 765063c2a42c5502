/*
 * Turns a dialog button click into one of two MainActivity actions, chosen by the mode fixed at
 * construction; the dialog's own arguments are ignored.
 */
package com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown;

import android.content.DialogInterface;

public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object activity;

    public ActivityDialogListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 0: ask for the permissions again unless already granted, 1: close the activity
        switch (mode) {
            case 0:
                // The activity is held as Object and cast only here, so a non-MainActivity fails
                // at click time, not at construction.
                MainActivity mainActivity = (MainActivity) this.activity;

                if (!mainActivity.permissionsGranted) {
                    mainActivity.requestStoragePermissions(mainActivity.permissionRequestCode);
                }
                break;
            case 1:
                ((MainActivity) activity).finish();
                break;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
