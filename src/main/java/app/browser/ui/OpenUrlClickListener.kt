package app.browser.ui

import android.app.Dialog
import android.view.View
import app.core.LoadUrlRunnable
import com.google.android.material.tabs.TabLayout
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R.id as ResIds

class OpenUrlClickListener (
    private val fragment: LinkFragment,
    private val url: String,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val mainActivity = fragment.activity as MainActivity
        // Tabs are switched only when the first tab is not already selected. The load is posted to
        // the handler so it runs after any tab switch, and the dialog is dismissed in every case.
        if (mainActivity.selectedTab != mainActivity.firstTab) {
            mainActivity.findViewById<TabLayout>(ResIds.tabs).selectTab(mainActivity.firstTab)
        }
        mainActivity.handler.post(LoadUrlRunnable(mainActivity, url))
        dialog.dismiss()
    }

}
