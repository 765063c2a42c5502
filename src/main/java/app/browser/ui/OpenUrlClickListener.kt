package app.browser.ui

import android.app.Dialog
import android.view.View
import app.core.LoadUrlRunnable
import app.core.ResIds
import com.google.android.material.tabs.TabLayout
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity

class OpenUrlClickListener (
    private val fragment: LinkFragment,
    private val url: String,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val mainActivity = fragment.g() as MainActivity
        // Switching tabs and loading the url only happen when the first tab is not already
        // selected. The load is posted to the handler so it runs after the tab switch, and the
        // dialog is dismissed in every case.
        if (mainActivity.selectedTab != mainActivity.firstTab) {
            mainActivity.findViewById<TabLayout>(ResIds.tabs).j(mainActivity.firstTab, true)
            mainActivity.handler.post(LoadUrlRunnable(mainActivity, url))
        }
        dialog.dismiss()
    }

}
