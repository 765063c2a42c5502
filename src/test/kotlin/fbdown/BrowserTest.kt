/*
 * Robolectric tests that drive the real MainActivity and its browser page against a local server
 * built by Pages, while a WebView shadow records the debugging flag the app sets. Each test
 * instance starts the app and reaches the browser fragment and its web view through the pager
 * adapter. Bridge methods are called from a background thread, as the page would call them, and
 * the test then polls until the UI shows the result.
 */
package fbdown

import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import app.browser.ui.FacebookBrowserFragment
import app.browser.ui.SectionsPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Keeps what the app asks of the web view's remote debugging. */
@Implements(WebView::class)
class DebuggingWebView : ShadowWebView() {
    companion object {
        /**
         * Null until the app calls the method, so a test can tell a call with false from no call
         * at all.
         */
        var enabled: Boolean? = null
        @Suppress("ACCIDENTAL_OVERRIDE") @JvmStatic @Implementation fun setWebContentsDebuggingEnabled(on: Boolean) { enabled = on }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebuggingWebView::class])
class BrowserTest {
    /**
     * JUnit makes a new instance for each test, so these initializers run in order every time and
     * every test gets a fresh activity and web view.
     */
    private val activity: MainActivity = startApp()
    private val pager = activity.viewPager.adapter as SectionsPagerAdapter
    private val browser = pager.browserTab!!
    private val webView = browser.webView
    private val web = shadowOf(webView)
    /**
     * The byte counts reappear in the dialog: 3000 shows as 3.0 kB and 5000 as 5.0 kB.
     */
    private val pages = Pages().apply {
        routes["/v.mp4"] = bytes(3000)
        routes["/hd.mp4"] = bytes(5000)
        routes["/a.jpg"] = bytes(2000)
        attach()
    }

    /** The bridge object the page calls, as registered on the web view. */
    private val bridge get() = web.getJavascriptInterface("FBDownloader") as FacebookBrowserFragment

    private fun <T : View> find(id: Int) = browser.requireView().findViewById<T>(id)

    private fun openFacebook() {
        find<View>(R.id.id_browser_facebook).performClick()
    }

    @Test
    fun helpButtonOpensFacebookAndNavigationProgressMenuWork() {
        openFacebook()
        assertEquals(View.VISIBLE, find<View>(R.id.facebook_webview).visibility)
        assertEquals(View.INVISIBLE, find<View>(R.id.help).visibility)
        assertEquals("https://m.facebook.com", web.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // a build that is not debuggable keeps the logged-in page closed to remote debugging
        assertEquals(false, DebuggingWebView.enabled)

        // back and forward move through the history, and do nothing at its ends
        web.pushEntryToHistory("https://m.facebook.com")
        // History has two entries and the second is current. Forward at the end does nothing, the
        // first back reaches entry 0, and the second back does nothing, so goBack counts 1 and
        // goForward 0.
        web.pushEntryToHistory("https://m.facebook.com/story")
        find<View>(R.id.btn_forward).performClick()
        find<View>(R.id.btn_back).performClick()
        find<View>(R.id.btn_back).performClick()
        assertEquals("https://m.facebook.com", webView.url)
        assertEquals(0, web.goForwardInvocations)
        assertEquals(1, web.goBackInvocations)
        find<View>(R.id.btn_forward).performClick()
        assertEquals("https://m.facebook.com/story", webView.url)
        find<View>(R.id.btn_refresh).performClick()
        assertEquals("javascript:window.location.reload( true )", web.lastLoadedUrl)
        find<View>(R.id.btn_home).performClick()
        assertEquals("https://m.facebook.com", web.lastLoadedUrl)

        // the progress bar follows the page and hides when it is done or finished
        val bar = find<View>(R.id.webview_progressbar) as android.widget.ProgressBar
        web.webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, bar.progress)
        assertEquals(View.VISIBLE, bar.visibility)
        web.webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, bar.visibility)
        // After the 70 update, onPageFinished leaves the bar hidden and injects a script that
        // calls the bridge's processVideo.
        web.webChromeClient.onProgressChanged(webView, 70)
        web.webViewClient.onPageFinished(webView, "https://m.facebook.com")
        assertEquals(View.GONE, bar.visibility)
        assertTrue(web.lastLoadedUrl.contains("FBDownloader.processVideo("))

        // the hidden scripts are set at start, so a facebook resource gets its hooks
        web.webViewClient.onLoadResource(webView, "https://static.xx.fbcdn.net/a.js")
        assertTrue(web.lastLoadedUrl.contains("FBDownloader.processVideo("))
        // A resource on the Facebook host itself instead ends with the onload call to
        // prepareVideo.
        web.webViewClient.onLoadResource(webView, "https://m.facebook.com/a.js")
        assertEquals("javascript:( window.onload=prepareVideo)()", web.lastLoadedUrl)

        // menu help shows the help panel; its button then shows the page without reloading it
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        shadowOf(activity).clickMenuItem(R.id.action_help)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(View.VISIBLE, find<View>(R.id.help).visibility)
        assertEquals(View.INVISIBLE, find<View>(R.id.facebook_webview).visibility)
        // Loading another page first proves the button shows the current page instead of going
        // home.
        webView.loadUrl("https://m.facebook.com/story")
        openFacebook()
        assertEquals(View.VISIBLE, find<View>(R.id.facebook_webview).visibility)
        assertEquals("https://m.facebook.com/story", web.lastLoadedUrl)

        // menu reset clears cookies and history and goes home, from the help panel too
        shadowOf(activity).clickMenuItem(R.id.action_help)
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1")
        tabs.getTabAt(2)!!.select()
        shadowOf(activity).clickMenuItem(R.id.action_reset)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tabs.selectedTabPosition)
        assertFalse(CookieManager.getInstance().hasCookies())
        assertTrue(web.wasClearHistoryCalled())
        assertEquals("https://m.facebook.com", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, find<View>(R.id.facebook_webview).visibility)
        assertEquals(View.INVISIBLE, find<View>(R.id.help).visibility)
    }

    @Test
    fun tappedVideosOpenTheChoiceDialog() {
        // Any /watch/ request answers with a body whose hd_src names the 5000-byte /hd.mp4.
        pages.routes["/watch/"] = body("{hd_src:\"${pages.url("/hd.mp4")}\"}")
        openFacebook()
        val link = pager.dialogTab!!
        fun choice(id: Int) = link.choiceHdDialog.findViewById<TextView>(id)

        // a video with its id: the post page is asked for its HD source
        thread { bridge.processVideo(pages.url("/v.mp4"), "123") }.join()
        waitFor("HD size") { choice(R.id.hd_size).text == "5.0 kB" }
        assertTrue(link.choiceHdDialog.isShowing)
        assertEquals("3.0 kB", choice(R.id.sd_size).text)
        assertTrue(link.choiceHdDialog.findViewById<View>(R.id.card_hd).isEnabled)
        // Takes every request received so far without waiting; the id 123 shows up as the
        // /watch/?v=123 path.
        val paths = generateSequence { pages.server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path }.toList()
        assertTrue(paths.toString(), "/watch/?v=123" in paths)
        link.choiceHdDialog.dismiss()

        // a video without an id: no HD
        thread { bridge.processVideo(pages.url("/v.mp4?n=2")) }.join()
        waitFor("SD size") { choice(R.id.sd_size).text == "3.0 kB" }
        assertEquals("No HD version", choice(R.id.hd_title_tv).text.toString())
        assertFalse(link.choiceHdDialog.findViewById<View>(R.id.card_hd).isEnabled)
        // and no page is asked for it
        assertEquals(listOf("/v.mp4?n=2"), generateSequence { pages.server.takeRequest(1, TimeUnit.SECONDS) }.map { it.path }.toList())
    }

    @Test
    fun longPressedAndStyledImagesOfferASaveThatBadgesHistory() {
        openFacebook()
        // The URL holds ':', '=' and '&', which the escaping below turns into CSS escapes.
        val image = pages.url("/a.jpg?x=1&y=2")
        fun card(): View {
            // Idling first lets the dialog the app posted show before it is fetched.
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getLatestDialog().findViewById(R.id.card_downloadimg)
        }

        // a long press on a link is not taken; one on an image offers it. Robolectric's web view
        // hands performLongClick to a provider that never calls the listener, so the test does.
        fun longPress(type: Int): Boolean {
            web.setHitTestResult(ShadowWebView.createHitTestResult(type, image))
            return web.onLongClickListener.onLongClick(webView)
        }
        // A link hit returns false and opens no dialog; an image hit returns true and tags the
        // card with the image URL.
        assertFalse(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE))
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE))
        assertEquals(image, card().tag)
        ShadowDialog.getLatestDialog().dismiss()

        // a CSS background style is decoded to its URL, and saving it badges History
        val escaped = image.replace(":", "\\3a ").replace("=", "\\3d ").replace("&", "\\26 ")
        thread { bridge.processImage("background-image: url('$escaped');background-repeat: no-repeat") }.join()
        // The click saves and closes the dialog; single fails unless exactly one item was stored.
        card().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val item = MyApplication.instance.appContainer.userRepository.localDataSource.items.single()
        // The stored item has type 2 and the unescaped URL.
        assertEquals(2, item.type)
        assertEquals(image, item.url)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The save turns the History badge on, and selecting that tab runs MainActivity's
        // listener, which hides it.
        assertTrue(tabs.getTabAt(2)!!.badge!!.isVisible)
        tabs.getTabAt(2)!!.select()
        assertFalse(tabs.getTabAt(2)!!.badge!!.isVisible)
        // The download runs in the background, so the test polls until the item's state becomes 4.
        waitFor("image saved") { item.state == 4 }
    }
}
