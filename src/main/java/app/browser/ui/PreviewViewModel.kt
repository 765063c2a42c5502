/*
 * Runs the preview screen's fetch flow as a small state machine driven by integer events, and
 * publishes results through LiveData. onEvent with eventStart fetches the video page through
 * userRepository, and the callback later sends eventSuccess or eventError back into onEvent.
 * saveMedia resets the state to 0 and stores the item, so a new eventStart can be accepted.
 * loadFileSize runs apart from this machine: it reads a remote content length on a background
 * thread and posts the formatted size to a TextView on the main thread.
 */
package app.browser.ui

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.StringUtils
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import app.download.core.DownloadError
import app.download.core.DownloadItem
import app.download.core.VideoPageCallback
import app.download.core.VideoRepository
import com.liulishuo.okdownload.core.Util
import kotlin.jvm.internal.Ref
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class PreviewViewModel : ViewModel() {

    /**
     * Must be assigned before onEvent gets eventStart or saveMedia is called; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userRepository: VideoRepository
    /**
     * 0 is the idle state, and it is the only state in which eventStart is accepted.
     */
    var state: Int = 0
    private val stateLoading: Int = 1
    val stateResult: Int = 2
    private val stateDone: Int = 3
    val eventStart: Int = 1
    private val eventCancel: Int = 2
    @JvmField val eventSuccess: Int = 3
    @JvmField val eventError: Int = 4
    @JvmField val eventReset: Int = 5
    @JvmField val eventRefresh: Int = 6
    private val eventResult: Int = 7
    /**
     * Holds string resource ids, not text.
     */
    val errorMessage: MutableLiveData<Int> = MutableLiveData()
    val messages: MutableLiveData<Int> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val mediaResult: MutableLiveData<DownloadItem> = MutableLiveData()
    val savedMedia: MutableLiveData<DownloadItem> = MutableLiveData()
    /**
     * Carries the raw error text for a 403 response that has a non-empty message.
     */
    val urlMessage: MutableLiveData<String> = MutableLiveData()
    lateinit var mediaLiveData: MutableLiveData<DownloadItem>
    /**
     * Bound to the main looper, so runnables posted from background threads run on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun loadFileSize( textview: TextView,  url: String) {
        AsyncTask.execute {
             var connectUrl: String = url.replace("&amp;", "&")
             var urlObj: URL = URL(connectUrl)
             var urlConnection: URLConnection = urlObj.openConnection()
            // Only the connect timeout is set, at 10 seconds.
            urlConnection.setConnectTimeout(10000)
            // connects on the background thread before the size is shown
            val contentLength = urlConnection.contentLength
            (urlConnection as? HttpURLConnection)?.disconnect()
         // contentLength is -1 when the server sends no length, and that value is passed to
         // humanReadableBytes as is.
         mainHandler.post(Runnable { textview.setText(Util.humanReadableBytes(contentLength.toLong(), true)) })
         }
    }

    /**
     * Events that don't match the current state are ignored.
     */
    fun onEvent( event: Int,  data: Any?) {
        if (state == 0) {
            if (event == eventStart) {
                state = stateLoading
                loading.setValue(true)
                 var url: String = data as String
                 var callback: VideoFinishedCallback = VideoFinishedCallback(this)
                 var url1: String = url.replace("https://www.facebook.com", "https://m.facebook.com")
                // The ObjectRef passes the rewritten URL on to the callback.
                userRepository!!.remoteDataSource.source.getVideoPage("", url1).enqueue(VideoPageCallback(callback, Ref.ObjectRef<String>().apply { element = url1 }))
            }
        }
         else
        if (state == stateLoading) {
            // Success leaves the state at stateLoading, so a further eventStart is ignored until
            // the state goes back to 0.
            if (event == eventSuccess) {
                loading.setValue(false)
                mediaResult.setValue(data as DownloadItem)
            }
             else
            if (event == eventError) {
                // An error returns to idle, so the request can be retried.
                state = 0
                loading.setValue(false)
                 var error: DownloadError = data as DownloadError
                // A 404 shows not_find, a 405 shows network_error, and other codes other than 403
                // show nothing. A 403 shows its message through urlMessage, or network_error when
                // the message is empty.
                if (error.code == 404) {
                    errorMessage.setValue(R.string.not_find )
                }
                 else
                if (error.code != 403) {
                    if (error.code == 405) errorMessage.setValue(R.string.network_error ) 
                    return
                }
                 else
                if (!TextUtils.isEmpty(error.message)) {
                    urlMessage.setValue(error.message)
                }
                 else
                errorMessage.setValue(R.string.network_error )
            }
        }
         else
        if (state == stateResult) {
                 // Any event in this state is taken as a save, and data that isn't a DownloadItem
                 // throws ClassCastException.
                 var media: DownloadItem = data as DownloadItem
                savedMedia.setValue(media)
                // stateDone has no branch, so later events are dropped until saveMedia resets the
                // state.
                state = stateDone
        }
    }

    fun saveMedia( media: DownloadItem) {
        state = 0
        userRepository!!.addMedia(media)
    }

}
