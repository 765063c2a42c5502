/*
 * Opens a URL in the main activity's browser tab. If the browser is not showing, help is first
 * swapped for the webview group. It throws if the pager adapter has no browser tab yet.
 */
package app.core

import android.view.View
import app.browser.ui.SectionsPagerAdapter
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity

class LoadUrlRunnable(private val activity: MainActivity, private val url: String) : Runnable {
    override fun run() {
        val browserTab = (activity.viewPager.adapter as SectionsPagerAdapter).browserTab!!
        if (browserTab.webviewGroup.getVisibility() != View.VISIBLE) {
            browserTab.helpGroup.setVisibility(View.INVISIBLE)
            browserTab.webviewGroup.setVisibility(View.VISIBLE)
        }
        browserTab.webView.loadUrl(url)
    }
}
