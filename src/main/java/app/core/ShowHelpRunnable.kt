/*
 * Shows the browser tab's help view again. The webview group is made INVISIBLE rather than GONE,
 * so the fragment's start button later reveals it without reloading.
 */
package app.core

import android.view.View
import app.browser.ui.SectionsPagerAdapter
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity

class ShowHelpRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        val browserTab = (activity.viewPager.adapter as SectionsPagerAdapter).browserTab!!
        browserTab.helpGroup.setVisibility(View.VISIBLE)
        browserTab.webviewGroup.setVisibility(View.INVISIBLE)
    }
}
