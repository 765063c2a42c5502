/*
 * Holds the string resource IDs for the three tab titles in tab order: Facebook, link, then
 * history.
 */
package app.browser.ui;

import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R;

public final class TabTitles {
    public static final Integer[] TAB_TITLES;

    static {
        TAB_TITLES = new Integer[]{Integer.valueOf(R.string.facebook), Integer.valueOf(R.string.link), Integer.valueOf(R.string.history)};
    }
}
