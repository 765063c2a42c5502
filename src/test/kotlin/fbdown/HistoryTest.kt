/*
 * Covers the History tab's download lifecycle: items saved through the user repository download
 * from a local Pages server into the Facebook_Downloader folder, and an item whose path has no
 * route ends paused. @Before starts a fresh app and @After shuts the server down, and JUnit builds
 * a new instance, and so a new server, for each test. save, saveThree, restart and row build the
 * state. row forces a measure and layout so RecyclerView view holders exist before it looks them
 * up. Other tests cover the list surviving a simulated restart, pause and resume against a
 * throttled server that serves ranges, and the tip shown when the list is empty.
 */
package fbdown

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.browser.ui.SectionsPagerAdapter
import app.download.core.DownloadItem
import com.liulishuo.okdownload.OkDownload
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val pages = Pages()
    private lateinit var activity: MainActivity
    /**
     * A getter, not a stored value, because restart() replaces the activity and so the fragment.
     */
    private val history get() = (activity.viewPager.adapter as SectionsPagerAdapter).listTab
    /**
     * The folder the downloads are expected to land in.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "Facebook_Downloader")

    @Before
    fun start() {
        activity = startApp()
    }

    @After
    fun stop() = pages.server.shutdown()

    /** Saves an item as the Link tab and the browser do; its media is served at path. */
    private fun save(path: String, type: Int = 1) = DownloadItem().apply {
        this.type = type
        // The url is set before addMedia because adding the item starts its download.
        url = pages.url(path)
        MyApplication.instance.appContainer.userRepository.addMedia(this)
    }

    /** A finished video and image, and an item whose media is missing (so its download fails). */
    private fun saveThree(): List<DownloadItem> {
        pages.routes["/video"] = bytes(3000)
        pages.routes["/image"] = bytes(1000)
        // "/missing" has no route, so its download gets a 404 and pauses.
        val saved = listOf(save("/video"), save("/image", 2), save("/missing"))
        waitFor("downloads to end") { saved.map { it.state } == listOf(4, 4, 3) }
        return saved
    }

    /** A new process: the application's container is made anew and the activity started again. */
    private fun restart(): List<DownloadItem> {
        activity.finish()
        // Runs before startApp so the new activity binds to the rebuilt container, whose items
        // must then come from storage rather than from memory.
        MyApplication.instance.onCreate()
        activity = startApp()
        // Stored items are loaded asynchronously; null means not loaded yet, while an empty list
        // would mean loaded with nothing in it.
        waitFor("stored items loaded") { history.viewModel.itemsLiveData.value != null }
        return history.viewModel.itemsLiveData.value!!
    }

    /** The History tab's row showing the item, laid out. */
    private fun row(item: DownloadItem): View {
        activity.viewPager.currentItem = 2
        val list = history.recyclerView
        // An exact 1080×1920 pass; without measure and layout no view holders are bound and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows appear in reverse of the adapter's items order. For example, with 3 items the one
        // at index 2 is at position 3 − 1 − 2 = 0, the top row.
        return list.findViewHolderForAdapterPosition(history.viewAdapter.itemCount - 1 - history.viewAdapter.items.indexOf(item))!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun savedItemsDownloadIntoTheFolderAndFinishOrPauseOnError() {
        val (video, image, missing) = saveThree()
        assertEquals(activity.getString(R.string.start_download), ShadowToast.getTextOfLatestToast())
        // The filename is built from the item's id, with an extension chosen by its type.
        assertEquals("fb_media_${video.id}.mp4", video.filename)
        assertEquals("fb_media_${image.id}.jpg", image.filename)
        // Files on disk have exactly the served sizes, 3000 and 1000 bytes.
        assertEquals(listOf(3000L, 1000L), listOf(File(folder, video.filename).length(), File(folder, image.filename).length()))
        assertEquals(listOf(3000L, 1000L), listOf(video.fileSize, image.fileSize))
        assertEquals(listOf(video, image, missing), history.viewAdapter.items)
        // The tip is made INVISIBLE rather than GONE once the list has items.
        assertEquals(View.INVISIBLE, history.nodatatip.visibility)
        assertEquals(video.timeString, row(video).text(R.id.time))
        assertEquals("Paused", row(missing).text(R.id.downloadspeed))

        // a new screen of the same process starts the last saved item no second time
        val toasts = ShadowToast.shownToastCount()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // An unchanged toast count and a state still at 3 show the paused item was not started
        // again.
        assertEquals(listOf(toasts, 3), listOf(ShadowToast.shownToastCount(), missing.state))
    }

    @Test
    fun startListsStoredItemsAndDeletesFinishedOnesWhoseFileIsGone() {
        val (video, image, missing) = saveThree()
        // Only the finished image loses its file before the restart.
        File(folder, image.filename).delete()
        val loaded = restart()
        // The image's row is dropped at start, and the survivors keep their order and states.
        assertEquals(listOf(video.id to 4, missing.id to 3), loaded.map { it.id to it.state })
        assertEquals(listOf(3000L, video.timeString), listOf(loaded[0].fileSize, loaded[0].timeString))
        // the image's row is gone: with its file back it still isn't listed
        File(folder, image.filename).writeBytes(ByteArray(1000))
        // Still two items: a row deleted at start is not brought back by the file returning.
        assertEquals(2, restart().size)
    }

    @Test
    fun pauseCancelsTheDownloadAndDownloadStartsItAgain() {
        // "/slow" has no route yet, so this first attempt fails and pauses.
        val item = save("/slow")
        waitFor("failed download paused") { item.state == 3 }
        // the media host now answers, slowly, and serves ranges as media hosts do
        var throttled = true
        // Also routed so that requests without a Range header, such as HEAD, report the full
        // 100000-byte length.
        pages.routes["/slow"] = bytes(100_000)
        pages.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Requests without a Range header fall through to the normal routes. A header
                // "bytes=2000-" gives from = 2000, answered with 206, "bytes 2000-99999/100000"
                // and the remaining 98000 bytes.
                val from = request.getHeader("Range")?.substringAfter('=')?.substringBefore('-')?.toInt() ?: return pages.dispatch(request)
                return MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes $from-99999/100000")
                    .setBody(Buffer().write(ByteArray(100_000 - from))).apply { if (throttled) throttleBody(2000, 50, TimeUnit.MILLISECONDS) }
            }
        }
        row(item).findViewById<View>(R.id.btn_download_rb).performClick()
        // Starting the download swaps the row's Download button for the Pause button.
        assertEquals(View.VISIBLE, row(item).findViewById<View>(R.id.btn_pause_rb).visibility)
        val store = OkDownload.with().breakpointStore()
        // An offset above zero in OkDownload's breakpoint store proves bytes were written before
        // pausing, so resuming has something to continue from.
        waitFor("download under way") { (store.get(item.request.id)?.totalOffset ?: 0L) > 0 }
        row(item).findViewById<View>(R.id.btn_pause_rb).performClick()
        assertEquals("Paused", row(item).text(R.id.downloadspeed))
        // The task stops on OkDownload's own threads, so the test waits before checking the item's
        // state.
        waitFor("task stopped") { !OkDownload.with().downloadDispatcher().isRunning(item.request) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, item.state)

        // Throttling off, so the resumed ranged request finishes quickly.
        throttled = false
        row(item).findViewById<View>(R.id.btn_download_rb).performClick()
        waitFor("download finished") { item.state == 4 }
        // The whole file is there after the resume, not just the part fetched after pausing.
        assertEquals(100_000L, item.fileSize)
        assertEquals(item.timeString, row(item).text(R.id.time))
    }

    @Test
    fun emptyListShowsTipWhoseButtonOpensFacebookOrToastsError() {
        // Nothing was saved, so the loaded value becomes an empty list.
        waitFor("empty list loaded") { history.viewModel.itemsLiveData.value != null }
        assertEquals(View.VISIBLE, history.nodatatip.visibility)
        val button = history.nodatatip.findViewById<View>(R.id.id_browser_facebook)
        button.performClick()
        // With no Facebook app installed the button only shows the error toast.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast())

        // the Facebook app installed, with a launcher activity
        val home = ComponentName("com.facebook.katana", "com.facebook.katana.Home")
        shadowOf(activity.packageManager).addActivityIfNotPresent(home)
        // Without a MAIN/LAUNCHER filter the package manager would still find no launch intent for
        // the package.
        shadowOf(activity.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        button.performClick()
        assertEquals(home, shadowOf(activity.application).nextStartedActivity.component)
    }
}
