/*
 * Drives the Link tab: pasting from the clipboard, checking the typed link, looking up a Facebook
 * page through the app's ApiService (sent to the local server by Pages.attach) and acting on the
 * SD/HD choice dialog. Properties are set up in declaration order when the instance is built: the
 * app starts with the Link tab selected, the view and URLs are captured, then init adds routes and
 * attaches the server. lookUp ties the flow together: it types a link, taps Download, checks that
 * a progress dialog shows, and returns the next different dialog. The tests cover saving HD or SD,
 * playing online, cancelling, bad links, failed lookups and the login sheet.
 */
package fbdown

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.browser.ui.SectionsPagerAdapter
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.PreviewActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private val pages = Pages()
    /**
     * Tab index 1 is the Link tab, selected before its view is read below.
     */
    private val activity: MainActivity = startApp().also { it.viewPager.currentItem = 1 }
    private val tabs = activity.viewPager.adapter as SectionsPagerAdapter
    private val linkTab = tabs.dialogTab
    /**
     * The field is found once; the Link tab's view is already created because startApp ran setup()
     * on the activity.
     */
    private val field = linkTab.requireView().findViewById<EditText>(R.id.edittext)
    private val sd = pages.url("/sd.mp4")
    private val hd = pages.url("/hd.mp4")

    init {
        pages.routes["/sd.mp4"] = bytes(3000)
        pages.routes["/hd.mp4"] = bytes(5000)
        // Runs after the activity is up, so every lookup in this instance's tests goes to this
        // server.
        pages.attach()
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // Idling runs whatever the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickLinkTab(id: Int) = click(linkTab.requireView(), id)

    private fun string(id: Int) = activity.getString(id)

    private fun toastAfter(count: Int, id: Int) =
        waitFor(string(id)) { ShadowToast.shownToastCount() > count && ShadowToast.getTextOfLatestToast() == string(id) }

    /** Types the link, taps Download and gives the choice dialog that opens. */
    private fun lookUp(link: String): Dialog {
        // The dialog showing before the tap, so the wait below can tell a new one apart.
        val before = ShadowDialog.getLatestDialog()
        field.setText(link)
        linkTab.requireView().findViewById<View>(R.id.download).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is ProgressDialog && progress.isShowing)
        // The wait needs a dialog that is neither the earlier one nor the progress dialog.
        waitFor("choice dialog") { ShadowDialog.getLatestDialog().let { it !== before && it !== progress } }
        assertFalse(progress.isShowing)
        // An sd_size view marks the choice dialog, as opposed to the login sheet.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.findViewById<View>(R.id.sd_size) != null) }
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun pastePlacesClipboardTextInTheField() {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        clickLinkTab(R.id.paste)
        // With an empty clipboard a toast shows and the field is left unchanged.
        assertEquals(string(R.string.clipboard_null), ShadowToast.getTextOfLatestToast())
        assertEquals("", field.text.toString())

        clipboard.setPrimaryClip(ClipData.newPlainText("", "look at this"))
        clickLinkTab(R.id.paste)
        assertEquals("look at this", field.text.toString())
        // Pasted text that is not a Facebook link is shown in red.
        assertEquals(Color.RED, field.currentTextColor)

        val link = "https://m.facebook.com/story/videos/1"
        clipboard.setPrimaryClip(ClipData.newPlainText("", link))
        clickLinkTab(R.id.paste)
        assertEquals(link, field.text.toString())
        // A Facebook link gets the normal text color back, and only the first paste, the empty
        // one, showed a toast.
        assertEquals(activity.getColor(R.color.color_edit_text), field.currentTextColor)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun choiceDialogSavesHdOrSdPlaysOnlineAndCancelLetsAnotherLinkIn() {
        // The SD URL comes from the og:video:url meta tag and the HD URL from hd_src.
        pages.routes["/both/videos/1"] = body("<meta property=\"og:video:url\" content=\"$sd\"> {hd_src:\"$hd\"}")
        // This page offers only a video_redirect link carrying the URL-encoded SD address, so
        // there is no HD.
        pages.routes["/sdonly/videos/2"] =
            body("<a href=\"/video_redirect/?src=${URLEncoder.encode(sd, "utf-8")}\">play</a>")

        var dialog = lookUp("https://www.facebook.com/both/videos/1")
        // Sizes arrive asynchronously from HEAD requests: 5000 bytes shows as "5.0 kB" and 3000 as
        // "3.0 kB".
        waitFor("HD size") { dialog.text(R.id.hd_size) == "5.0 kB" && dialog.text(R.id.sd_size) == "3.0 kB" }
        assertTrue(dialog.findViewById<View>(R.id.card_hd).isEnabled)
        click(dialog.window!!.decorView, R.id.card_hd)
        assertFalse(dialog.isShowing)
        val history = tabs.listTab.viewModel.itemsLiveData
        waitFor("HD item in History") { history.value.orEmpty().any { it.url == hd } }
        // the page was asked for on the mobile site
        assertEquals("https://m.facebook.com/both/videos/1", history.value!!.single().post)

        dialog = lookUp("https://www.facebook.com/sdonly/videos/2")
        waitFor("no HD") { dialog.text(R.id.hd_title_tv) == string(R.string.no_hd) }
        assertFalse(dialog.findViewById<View>(R.id.card_hd).isEnabled)
        assertEquals("3.0 kB", dialog.text(R.id.sd_size))
        dialog.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling returns the view model's state to 0, which lets the next lookup go ahead.
        assertEquals(0, linkTab.viewModel.state)

        dialog = lookUp("https://www.facebook.com/sdonly/videos/2")
        click(dialog.window!!.decorView, R.id.card_sd)
        waitFor("SD item in History") { history.value.orEmpty().any { it.url == sd } }

        dialog = lookUp("https://www.facebook.com/both/videos/1")
        click(dialog.window!!.decorView, R.id.play_online)
        val preview = shadowOf(activity.application).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        // Play online streams the SD URL even though the page also offers HD.
        assertEquals(sd, linkTab.viewModel.userRepository.currentMedia.url)
        // Playing online adds nothing to History; the count stays at the two saved items.
        assertEquals(2, history.value!!.size)
    }

    @Test
    fun badLinksAndFailedLookupsTellTheUser() {
        // Baseline color, to show that an empty field does not turn the text red.
        val color = field.currentTextColor
        clickLinkTab(R.id.download)
        assertEquals(string(R.string.not_facebook_url), ShadowToast.getTextOfLatestToast())
        assertEquals(color, field.currentTextColor)
        field.setText("https://example.com/videos/1")
        clickLinkTab(R.id.download)
        assertEquals(2, ShadowToast.shownToastCount())
        // The second toast goes with red text because the link has no Facebook host.
        assertEquals(Color.RED, field.currentTextColor)

        // no page there
        field.setText("https://www.facebook.com/gone/videos/3")
        clickLinkTab(R.id.download)
        // Two toasts came before this, so only a new not_find toast ends the wait.
        toastAfter(2, R.string.not_find)

        // an HTTP error status: no body
        pages.routes["/broken/videos/4"] = { setResponseCode(500) }
        field.setText("https://www.facebook.com/broken/videos/4")
        clickLinkTab(R.id.download)
        toastAfter(3, R.string.network_error)

        // a page that shows no video until logged in
        pages.routes["/private/videos/5"] = body("<html>log in</html>")
        field.setText("https://www.facebook.com/private/videos/5")
        clickLinkTab(R.id.download)
        // This page has no video, so a sheet with a login button appears instead of the choice
        // dialog.
        waitFor("login sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_login) != null }
        val sheet = ShadowDialog.getLatestDialog()
        click(sheet.window!!.decorView, R.id.btn_login)
        assertFalse(sheet.isShowing)
        // Logging in switches to tab 0 and loads the mobile-site address of the link in the
        // browser's WebView.
        assertEquals(0, activity.viewPager.currentItem)
        assertEquals("https://m.facebook.com/private/videos/5", shadowOf(tabs.browserTab.webView).lastLoadedUrl)
        // with the browser already showing, the button still opens the page there
        pages.routes["/private/videos/6"] = body("<html>log in</html>")
        field.setText("https://www.facebook.com/private/videos/6")
        clickLinkTab(R.id.download)
        waitFor("second login sheet") { ShadowDialog.getLatestDialog().let { it !== sheet && it?.findViewById<View>(R.id.btn_login) != null } }
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btn_login)
        assertEquals("https://m.facebook.com/private/videos/6", shadowOf(tabs.browserTab.webView).lastLoadedUrl)
        // Four toasts in all: the two bad links, not_find and network_error; the login sheets add
        // none.
        assertEquals(4, ShadowToast.shownToastCount())
    }
}
