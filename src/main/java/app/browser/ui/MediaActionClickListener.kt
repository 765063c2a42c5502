/*
 * Handles a tap on a media choice by copying the HD or SD source into the tapped view's
 * DownloadItem, then saving it (modes 0, 1) or opening the preview with it (mode 2). Each mode
 * then dismisses the fragment's choice dialog.
 */
package app.browser.ui

import android.content.Intent
import android.view.View
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.PreviewActivity
import app.download.core.DownloadItem

/**
 * For modes 0 to 2, target must be a LinkFragment; any other mode throws NullPointerException on
 * click.
 */
class MediaActionClickListener(
    val mode: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The tapped view's tag must hold a DownloadItem, or this cast throws.
                val d = v.tag as DownloadItem
                d.apply {
                    url = videoHdSrc
                }

                (target as LinkFragment).apply {
                    viewModel.saveMedia(d)
                    choiceHdDialog.dismiss()
                }

            }
            1 -> {
                val d = v.tag as DownloadItem
                d.apply {
                    url = videoSdSrc
                }
                (target as LinkFragment).apply {
                    viewModel.saveMedia(d)
                    choiceHdDialog.dismiss()
                }

            }
            2 -> {
                val d = v.tag as DownloadItem
                d.apply {
                    url = videoSdSrc
                }
                (target as LinkFragment).apply {
                    val viewModel = viewModel.apply {
                        state = 0
                    }

                    val intent = Intent(MyApplication.getContext(), PreviewActivity::class.java)
                    // Required because the activity is started from the application context rather
                    // than an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Set before startActivity so the repository holds this item when the preview
                    // launches.
                    viewModel.userRepository.currentMedia = d
                    MyApplication.getContext().startActivity(intent)
                    choiceHdDialog.dismiss()
                }

            }
            else -> throw NullPointerException()
        }
    }
}
