/*
 * Starts the browser tab over with a fresh session. It clears every WebView cookie and the
 * back/forward history, shows the webview group in place of help, and loads the fragment's base
 * URL. The tab comes from the main activity's pager adapter and must already exist.
 */
package app.core

import android.view.View
import android.webkit.CookieManager
import app.browser.ui.SectionsPagerAdapter
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication

class ResetBrowserRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        val browserTab = (activity.viewPager.adapter as SectionsPagerAdapter).browserTab!!
        // the application context has to be available before the browser is reset
        requireNotNull(MyApplication.getContext())
        // Drops any stored cookies before the home page is loaded again, so the page starts
        // without earlier session state.
        CookieManager.getInstance().removeAllCookie()
        browserTab.webView.clearHistory()
        if (browserTab.webviewGroup.getVisibility() != View.VISIBLE) {
            browserTab.helpGroup.setVisibility(View.INVISIBLE)
            browserTab.webviewGroup.setVisibility(View.VISIBLE)
        }
        browserTab.webView.loadUrl(browserTab.baseUrl)
    }
}
