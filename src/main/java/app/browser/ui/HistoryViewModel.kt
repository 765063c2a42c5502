/*
 * Handles the history list's user actions and download callbacks, with VideoRepository as the
 * store. onDownloadClicked builds an okdownload task, links it to its entry through tag and
 * request, and enqueues it with one shared DownloadTaskListener. taskEnd later sets the final
 * state from the end cause. Each action and callback updates the repository and then republishes
 * localDataSource.items through itemsLiveData. userRepository must be assigned before any of these
 * run.
 */
package app.browser.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.core.ShareUtilsKt.shareVideo
import app.download.core.DownloadItem
import app.download.core.ItemsListener
import app.download.core.VideoRepository
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.PreviewActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

class HistoryViewModel : ViewModel(), VideoActionListener, ItemsListener {
    /**
     * It must be assigned before any action or callback, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userRepository: VideoRepository
    val itemsLiveData = MutableLiveData<List<DownloadItem>>()
    var newItemLiveData: MutableLiveData<DownloadItem>? = null
    /**
     * One listener serves every task and finds each task's entry through task.tag.
     */
    val taskListener = DownloadTaskListener(this)

    override fun onDownloadClicked(item: DownloadItem, position: Int) {
        val file = File(item.savePath)
        val str = item.url
        // Turns HTML-escaped "&amp;" into "&" before the URL is given to okdownload.
        val url = str.replace("&amp;", "&")
        val fromFile = Uri.fromFile(file)
        val task = DownloadTask(
            url, fromFile,
            0,
            4096,
            16384,
            1024 * 64,
            2000,
            true,
            1000,
            null,
            null,
            true,
            false, null,
            1, null
        )
        // The task and item are linked both ways, so onPauseClicked can reach the running task
        // through item.request.
        task.tag = item
        item.request = task
        // Enqueuing is asynchronous, and the outcome arrives later in taskEnd.
        task.enqueue(taskListener)

        item.url.replace("&amp;", "&")
        // The state is set before the list is republished, so the rebind shows the downloading
        // layout.
        item.state = item.stateDownloading
        itemsLiveData.value = userRepository.localDataSource.items
        userRepository.refreshMedia(item)
    }

    /**
     * Only entries in stateFailed, the state taskEnd sets on completion, open the preview.
     * currentMedia is set before the activity starts. FLAG_ACTIVITY_NEW_TASK is required when
     * starting from the application context.
     */
    override fun onCardClicked(item: DownloadItem, position: Int) {
        if (item.state == item.stateFailed) {
            val intent = Intent(MyApplication.instance, PreviewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            userRepository.currentMedia = item
            MyApplication.instance?.startActivity(intent)
        }
    }

    override fun onPauseClicked(item: DownloadItem, position: Int) {
        item.state = item.stateDownloaded;
        val task = item.request
        // request is null when no task has been started for this entry.
        if (task != null) {

            // An end cause other than COMPLETED or ERROR matches neither branch in taskEnd, so the
            // state set above stays.
            task.cancel()

        }
        userRepository.refreshMedia(item)
        itemsLiveData.value = userRepository.localDataSource.items

    }

    override fun onMenuAction(item: DownloadItem, position: Int) {
        // position here holds a menu item id from R.id, not a list position.
        when (position) {
            R.id.action_share -> shareVideo(MyApplication.instance, item.savePath, "")
            R.id.action_copyurl -> {
                // An empty or null post copies nothing and shows no toast.
                if (!TextUtils.isEmpty(item.post)) {
                    val clipboardManager = (MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText(
                            "Label",
                            item.post
                        )
                    )
                    Toast.makeText(
                        MyApplication.instance,
                        R.string.has_copy_url,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            R.id.action_delete -> {
                userRepository.removeMedia(item)
                itemsLiveData.value = userRepository.localDataSource.items
            }
        }
    }

    class DownloadTaskListener(private val viewModel: HistoryViewModel) : DownloadListener2() {
        override fun taskStart(task: DownloadTask) {}
        override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>>) {

        }

        override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {

        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
            // The task's tag is its item: a completed download is finished (4), an error pauses it
            val item = task.tag as DownloadItem
            if (cause == EndCause.COMPLETED) {
                item.state = item.stateFailed
                // fileSize becomes the real length of the saved file, so the adapter's total
                // matches what is on disk.
                item.fileSize = File(item.savePath).length()
            } else if (cause == EndCause.ERROR) {
                item.state = item.stateDownloaded
            }
            viewModel.userRepository.refreshMedia(item)
            viewModel.itemsLiveData.value = viewModel.userRepository.localDataSource.items
        }

    }
    override fun onItemsLoaded(items: List<DownloadItem>) {
        itemsLiveData.value = items
        items.size
    }
}
