/*
 * Shows a preview of the DownloadItem held by the hosting PreviewActivity: a still image through
 * Glide, or video in a VideoView with playback controls. onCreateView does all the work. It makes
 * the layout's Toolbar the activity's action bar, then picks which views to show from the item's
 * type. The fragment must be hosted by a PreviewActivity, because the activity is cast to that
 * type.
 */
package app.browser.ui

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.download.core.DownloadItem
import com.bumptech.glide.Glide
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.PreviewActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R

class PreviewFragment : Fragment() {


    lateinit var videoView: VideoView
    lateinit var progressBar: ProgressBar
    lateinit var img: ImageView
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(BaseViewModel::class.java)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
     var view: View = inflater.inflate(R.layout.preview_fragment, container, false)
    // Lấy Toolbar từ layout
     var toolbar: Toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    // Đặt Toolbar làm ActionBar cho Activity
     var activity: PreviewActivity = getActivity() as PreviewActivity
    activity.setSupportActionBar(toolbar)
    // An empty title leaves the toolbar showing only the up arrow.
    activity.setTitle("")
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    videoView = view.findViewById(R.id.video_view)
    progressBar = view.findViewById(R.id.progress)
    img = view.findViewById(R.id.img)
    // With no item, the view comes back with the visibility the layout file sets.
    if (activity.item == null) return view
     var item: DownloadItem = activity.item!!
    // The type is compared against constants read from the same item. A type that is neither image
    // nor video leaves all three views as the layout defines them.
    if (item.type == item.typeImage) {
        videoView.setVisibility(View.INVISIBLE)
        img.setVisibility(View.VISIBLE)
        progressBar.setVisibility(View.INVISIBLE)
        // Glide is bound to the application context rather than the fragment, and the !! throws if
        // that context is null.
        Glide.with(MyApplication.getContext()!!)
            .load(item.savePath)
            .into(img)
    } else if (item.type == item.typeVideo) {
        videoView.setVisibility(View.VISIBLE)
        img.setVisibility(View.INVISIBLE)
        // The spinner stays visible until the prepared listener below hides it.
        progressBar.setVisibility(View.VISIBLE)
        // The replace applies only to item.url. A failed item plays its file path unchanged, while
        // any other item streams the remote URL with "&amp;" turned back into "&".
        val url: String = if (item.state == item.stateFailed) item.savePath else item.url
            .replace("&amp;", "&")
        videoView.setVideoURI(Uri.parse(url))
        val mediaController: MediaController = MediaController(activity)
        videoView.setMediaController(mediaController)
        // The controller drives the VideoView, so its play, pause and seek buttons act on this
        // video.
        mediaController.setMediaPlayer(videoView)
        // Playback starts by itself once the source is prepared.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            public override fun onPrepared( mp: MediaPlayer) {
                videoView.requestFocus()
                videoView.start()
                progressBar.setVisibility(View.INVISIBLE)
            }
        })
        // The shared completion object has an empty body, so nothing happens when playback ends.
        videoView.setOnCompletionListener(PlaybackCompletionListener)
    }
    return view
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A stateless singleton, so one instance can be shared by every VideoView.
     */
    internal object PlaybackCompletionListener : MediaPlayer.OnCompletionListener {
      public override fun onCompletion(mp: MediaPlayer) {
        }
    }

}
