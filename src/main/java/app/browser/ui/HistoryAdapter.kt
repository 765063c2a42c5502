/*
 * Shows a list of download entries as cards, newest first, and fits each card to the entry's
 * state. onCreateViewHolder inflates a card, and onBindViewHolder computes the size text and
 * progress, resets the shared views, then shows or hides the buttons, preview, time and duration
 * for that state. Each bind attaches new click listeners that carry the adapter, the bound
 * position and a shared reference to the entry. Cards are recycled, so every bind has to set each
 * view it touches again.
 */
package app.browser.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.core.DownloadItem
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R.id as ResIds
import com.bumptech.glide.Glide
import com.liulishuo.okdownload.core.Util
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

/**
 * Takes the entries as a replaceable list. The cards read items in reverse order, so the last
 * element is shown at the top.
 */
class HistoryAdapter(
    var items: List<DownloadItem>,
    var fragment: Fragment?,
    itemListener: VideoActionListener,
    viewModel: HistoryViewModel
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
    /**
     * Kept as a nullable property copied from the constructor argument. The click listeners made
     * in onBindViewHolder get the adapter itself, not this property.
     */
    var itemListener: VideoActionListener? = itemListener

    /**
     * Holds only the inflated card, so each bind looks up its child views with findViewById.
     */
    class HistoryViewHolder(val cv: CardView) : RecyclerView.ViewHolder(cv)

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Fills one recycled card. It sets the shared baseline views first, then lets a single state
     * branch override them, and finally attaches the click listeners and the name.
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // newest item is shown first
        val downloadedSize = items[itemCount - 1 - position]
        // One ObjectRef wraps the entry, and the card, pause and download listeners of this bind
        // all receive that same reference.
        val entry = Ref.ObjectRef<DownloadItem>().apply { element = downloadedSize }

        // The text is built as "downloadId/fileSize", with both values passed through
        // humanReadableBytes.
        val sizeStr = Util.humanReadableBytes(
            downloadedSize.downloadId,
            true
        ) + "/" + Util.humanReadableBytes(downloadedSize.fileSize, true)
        // Example: downloadId 512000 and fileSize 2048000 give 0.25 × 100, so flags is 25. When
        // fileSize is zero, the float division yields NaN or infinity, and toInt turns NaN into 0.
        downloadedSize.flags =
            (downloadedSize.downloadId.toFloat() / downloadedSize.fileSize * 100).toInt()
        holder.cv.findViewById<TextView>(ResIds.downloadstatus).text = sizeStr
        holder.cv.findViewById<ProgressBar>(
            ResIds.download_progress
        ).progress = downloadedSize.flags
        // This is the baseline for every state: the progress cover, speed text and progress bar
        // are shown, and the video icon, duration and time are hidden. The branches below then
        // change only what differs, so a card reused from another state does not keep old
        // visibility.
        holder.cv.findViewById<ImageView>(ResIds.downingcover).visibility =
            View.VISIBLE
        holder.cv.findViewById<ImageView>(ResIds.type_video).visibility =
            View.INVISIBLE
        holder.cv.findViewById<TextView>(ResIds.video_duration).visibility =
            View.INVISIBLE
        holder.cv.findViewById<TextView>(ResIds.time).visibility = View.INVISIBLE
        holder.cv.findViewById<TextView>(ResIds.downloadspeed).visibility = View.VISIBLE
        holder.cv.findViewById<ProgressBar>(ResIds.download_progress).visibility = View.VISIBLE
        // A state that matches none of the branches keeps only the baseline above.
        val state = downloadedSize.state
        // Pending: both texts are empty, and only the download button is offered.
        if (state == downloadedSize.statePending) {
            holder.cv.findViewById<ImageView>(ResIds.down_cover)
                .setImageBitmap(null)
            holder.cv.findViewById<TextView>(ResIds.downloadstatus).text = ""
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).text = ""
            holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb).visibility =
                View.VISIBLE
            // Clearing through Glide cancels any image load still aimed at this recycled view, so
            // a preview from its earlier use cannot appear later. Every branch except the preview
            // branch does this.
            Glide.with(MyApplication.instance).clear(
                holder.cv.findViewById<ImageView>(ResIds.down_cover)
            )

        } else if (state == downloadedSize.stateCanceled) {
            holder.cv.findViewById<ImageView>(ResIds.down_cover)
                .setImageBitmap(null)
            holder.cv.findViewById<TextView>(ResIds.downloadstatus).text = ""
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).text =
                MyApplication.instance.resources?.getText(
                    R.string.wait
                )
            holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb).visibility =
                View.INVISIBLE
            Glide.with(MyApplication.instance).clear(
                holder.cv.findViewById<ImageView>(ResIds.down_cover)
            )

        } else if (state == downloadedSize.stateDownloading) {
            //下载中
            holder.cv.findViewById<ImageView>(ResIds.down_cover)
                .setImageBitmap(null)
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).visibility =
                View.VISIBLE
            holder.cv.findViewById<TextView>(ResIds.downloadstatus).text = sizeStr
            // While downloading, the speed text shows localPath, and only the pause button is
            // offered.
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).text =
                downloadedSize.localPath
            holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb).visibility =
                View.VISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ProgressBar>(
                ResIds.download_progress
            ).visibility = View.VISIBLE
            Glide.with(MyApplication.instance).clear(
                holder.cv.findViewById<ImageView>(ResIds.down_cover)
            )

        } else if (state == downloadedSize.stateDownloaded) {
            holder.cv.findViewById<ImageView>(ResIds.down_cover)
                .setImageBitmap(null)
            // Downloaded: the card shows the size and the download_pause string, and offers the
            // download button. onPauseClicked moves entries into this state.
            holder.cv.findViewById<TextView>(ResIds.downloadstatus).text = sizeStr
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).text =
                MyApplication.instance.resources?.getText(
                    R.string.download_pause
                )
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).visibility =
                View.VISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb).visibility =
                View.VISIBLE
            Glide.with(MyApplication.instance).clear(
                holder.cv.findViewById<ImageView>(ResIds.down_cover)
            )

        } else if (state == downloadedSize.stateFailed) {
            // This is the only branch that loads a preview from savePath. taskEnd sets stateFailed
            // when a task completes. The status text shows just fileSize, and the progress, cover,
            // speed text and both buttons are hidden.
            showVideoPreview(downloadedSize, holder)
            holder.cv.findViewById<TextView>(ResIds.downloadstatus).text =
                Util.humanReadableBytes(downloadedSize.fileSize, true)
            holder.cv.findViewById<TextView>(ResIds.downloadspeed).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb).visibility =
                View.INVISIBLE
            holder.cv.findViewById<ProgressBar>(
                ResIds.download_progress
            ).visibility = View.INVISIBLE

            holder.cv.findViewById<ImageView>(ResIds.downingcover)
                .visibility = View.INVISIBLE
            // timeString replaces the baseline hidden time.
            holder.cv.findViewById<TextView>(ResIds.time).visibility = View.VISIBLE
            holder.cv.findViewById<TextView>(ResIds.time).text =
                downloadedSize.timeString
            // Only video entries get the type icon and the mm:ss duration.
            if (downloadedSize.type == downloadedSize.typeVideo) {
                holder.cv.findViewById<ImageView>(ResIds.type_video).visibility =
                    View.VISIBLE
                holder.cv.findViewById<TextView>(ResIds.video_duration).visibility =
                    View.VISIBLE
                // duration in milliseconds, shown as mm:ss
                val duration = downloadedSize.duration
                // Example: duration 125400 rounds to 125 s, so M = 2 and S = 5, shown as "02:05".
                val seconds = (duration / 1000f).roundToLong()
                val M = seconds / 60
                val S =
                    seconds % 60
                // Each part is padded to two digits. Minutes of 100 or more print in full, for
                // example "125:00".
                val timeStr = ((if (M < 10) "0" else "") + M).toString() + ":"
                val str0 = (if (S < 10) "0" else "") + S
                holder.cv.findViewById<TextView>(ResIds.video_duration)
                    .text = timeStr + str0
            }
        }
        // The card, pause and download listeners use the codes 0, 1 and 2. All three carry the
        // same position and entry reference.
        holder.cv.setOnClickListener(
            ActionClickListener(
                0, position,
                this,
                entry
            )
        )
        // The menu listener gets the holder, unlike the action listeners.
        holder.cv.findViewById<ImageButton>(ResIds.action_more).setOnClickListener(
            VideoMenuClickListener(
                this,
                holder, entry
            )
        )
        holder.cv.findViewById<TextView>(ResIds.down_name).text =
            downloadedSize.filename
        holder.cv.findViewById<ImageButton>(ResIds.btn_pause_rb)
            .setOnClickListener(
                ActionClickListener(
                    1,
                    position,
                    this,
                    entry
                )
            )
        holder.cv.findViewById<ImageButton>(ResIds.btn_download_rb)
            .setOnClickListener(
                ActionClickListener(
                    2,
                    position,
                    this,
                    entry
                )
            )
    }

    /**
     * Inflates history_item without attaching it to the parent. The cast fails with
     * ClassCastException unless the layout root is a CardView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val cv = LayoutInflater.from(parent.context)
            .inflate(R.layout.history_item, parent, false) as CardView
        return HistoryViewHolder(
            cv
        )
    }

    /**
     * Loads savePath into down_cover through Glide.
     */
    private fun showVideoPreview(
        downloadItem: DownloadItem,
        holder: HistoryViewHolder
    ) {
        // Its only caller is the stateFailed branch of onBindViewHolder.
        Glide.with(MyApplication.instance).load(downloadItem.savePath)
            .into(holder.cv.findViewById<ImageView>(ResIds.down_cover))
    }
}
