/*
 * Exercises the History tab's per-row overflow menu and card taps under Robolectric, against media
 * served by a local Pages server. saveThree seeds three downloads and blocks until two have
 * finished and the one with no route has paused. row, menu and choose then find a row by its
 * displayed filename, open its popup through the more button, and fire a menu item through the
 * shadow popup's listener. The first test checks which actions each kind of item offers, and then
 * copying, sharing and deleting. The second checks which preview a card tap opens for each kind of
 * item.
 */
package fbdown

import android.content.ClipboardManager
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.core.view.children
import app.browser.ui.HistoryFragment
import app.browser.ui.SectionsPagerAdapter
import app.download.core.DownloadItem
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.PreviewActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HistoryMenuTest {
    /**
     * Application context whose shadow records the clipboard, started activities and sent
     * broadcasts that the assertions read.
     */
    private val app = org.robolectric.RuntimeEnvironment.getApplication()
    /**
     * Assigned only by saveThree, so row, menu and choose throw until it has run.
     */
    private lateinit var history: HistoryFragment

    /** A finished video with its post, a finished image without one, and a video whose download failed (paused). */
    private fun saveThree(): List<DownloadItem> {
        val pages = Pages()
        // A real 4×4 PNG rather than zero bytes, so the preview test can wait for Glide to produce
        // a drawable from it.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pages.routes["/media/v.mp4"] = bytes(3000)
        pages.routes["/media/p.jpg"] = { setBody(Buffer().write(png.toByteArray())) }
        val activity = startApp()
        // The History tab's fragment is the adapter's listTab, and index 2 selects it so its rows
        // are attached for row() to search.
        history = (activity.viewPager.adapter as SectionsPagerAdapter).listTab as HistoryFragment
        activity.viewPager.currentItem = 2
        // The third path has no route, so Pages answers 404 (the query is dropped before lookup)
        // and that download fails. Its escaped ampersand is checked again when the item is
        // streamed. Only type 1 items get a post link, so the image has none.
        val items = listOf("/media/v.mp4" to 1, "/media/p.jpg" to 2, "/missing.mp4?a=1&amp;b=2" to 1).map { (path, type) ->
            DownloadItem().apply { url = pages.url(path); this.type = type; if (type == 1) post = "https://www.facebook.com/story/$path" }
        }
        // Adding an item is what starts its download; the wait below polls each item's state
        // field.
        items.forEach { MyApplication.instance.appContainer.userRepository.addMedia(it) }
        // States are compared in item order: 4 for each finished download, 3 for the paused one.
        waitFor("two finished, one paused") { items.map { it.state } == listOf(4, 4, 3) }
        return items
    }

    /**
     * Searches only the RecyclerView's currently attached children, so first() throws if the
     * item's row is not on screen.
     */
    private fun row(item: DownloadItem) = history.recyclerView.children.first { it.findViewById<TextView>(R.id.down_name).text == item.filename }

    /**
     * The Boolean from performClick is discarded; the popup the click opened is taken from
     * ShadowPopupMenu's latest one.
     */
    private fun menu(item: DownloadItem) = row(item).findViewById<View>(R.id.action_more).performClick()
        .let { ShadowPopupMenu.getLatestPopupMenu() }

    /**
     * Calls the popup's registered listener directly with the found MenuItem, so the app's own
     * menu handler runs without a real popup window.
     */
    private fun choose(item: DownloadItem, action: Int) = menu(item).let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(action)) }

    @Test
    fun menuCopiesPostSharesFinishedFileAndDeletesRowFileAndScan() {
        val (video, image, paused) = saveThree()
        // Collects item ids in menu order, so the assertions below check order as well as
        // presence.
        fun offered(item: DownloadItem) = menu(item).menu.let { m -> (0 until m.size()).map { m.getItem(it).itemId } }
        assertEquals(listOf(R.id.action_copyurl, R.id.action_share, R.id.action_delete), offered(video))
        // The image has no post link, so Copy URL is absent.
        assertEquals(listOf(R.id.action_share, R.id.action_delete), offered(image))
        // The paused item has no finished file, so Share is absent.
        assertEquals(listOf(R.id.action_copyurl, R.id.action_delete), offered(paused))

        choose(video, R.id.action_copyurl)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The clip holds the post link, not the media URL.
        assertEquals(video.post, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        // Each share must carry the MIME family that matches the item's type.
        for ((item, type) in listOf(video to "video/*", image to "image/*")) {
            choose(item, R.id.action_share)
            val send = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_SEND to type, send.action to send.type)
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // the app's FileProvider resolves it to the downloaded file
            val size = app.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
            // A content scheme whose reported size equals the file's length shows the URI stands
            // for that exact file.
            assertEquals("content" to File(item.savePath).length(), uri.scheme to size)
        }

        choose(video, R.id.action_delete)
        // Raw database handle, so the deletion is checked in the table itself and not only in the
        // list.
        val database = MyApplication.instance.appContainer.userRepository.localDataSource.database.c.a_6.readableDatabase
        // Deleting finishes asynchronously, hence the polling.
        waitFor("row and file deleted") {
            !File(video.savePath).exists() && DatabaseUtils.longForQuery(database, "SELECT count(*) FROM databean WHERE id = ?", arrayOf("${video.id}")) == 0L
        }
        // The remaining items keep their order in the adapter.
        assertEquals(listOf(image, paused), history.viewAdapter.items)
        // single() also proves exactly one scan broadcast has been sent so far.
        val scan = shadowOf(app).broadcastIntents.single { it.action == "android.intent.action.MEDIA_SCANNER_SCAN_FILE" }
        assertEquals(Uri.fromFile(File(video.savePath)), scan.data)

        // a file already gone: the row still goes, and nothing is broadcast
        File(image.savePath).delete()
        choose(image, R.id.action_delete)
        // One row left in the table means only the paused item remains.
        waitFor("row deleted") { DatabaseUtils.longForQuery(database, "SELECT count(*) FROM databean", null) == 1L }
        // The count stays at 1: deleting an already missing file sends no new scan request.
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == scan.action })
    }

    @Test
    fun cardTapPreviewsFinishedVideoFromFileAndImageThroughGlideOnly() {
        val (video, image, paused) = saveThree()
        fun preview(item: DownloadItem): PreviewActivity {
            // A card tap only records the intent under Robolectric, so that intent is turned into
            // a running activity by hand.
            row(item).performClick()
            return Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val player = preview(video).findViewById<VideoView>(R.id.video_view)
        assertEquals(View.VISIBLE, player.visibility)
        // A finished video plays from its local save path, not from its URL.
        assertEquals(video.savePath, shadowOf(player).videoURIString)

        val picture = preview(image).findViewById<ImageView>(R.id.img)
        assertEquals(View.VISIBLE, picture.visibility)
        // Glide loads the picture off the main thread, so the drawable appears only after some
        // looper idling.
        waitFor("image shown") { picture.drawable != null }

        row(paused).performClick()
        // Tapping an unfinished card starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        // an unfinished item (as "play online" sets it) streams its URL, unescaped
        MyApplication.instance.appContainer.userRepository.currentMedia = paused
        // Built without an intent, the preview reads the item to show from the repository's
        // currentMedia.
        val stream = Robolectric.buildActivity(PreviewActivity::class.java).setup().get().findViewById<VideoView>(R.id.video_view)
        // The expected value rebuilds the URL with a plain "&", so the stored "&amp;" must be
        // unescaped before playback.
        assertEquals(paused.url.substringBefore("?") + "?a=1&b=2", shadowOf(stream).videoURIString)
    }
}
