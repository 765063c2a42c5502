/*
 * Starts MainActivity directly, without startApp, so storage permission is not granted beforehand,
 * then checks the tab titles and what happens when the permission is refused. Results are
 * delivered by calling onRequestPermissionsResult by hand, since Robolectric only records the
 * request. A refusal shows an AlertDialog whose positive button asks again and whose negative
 * button finishes the activity.
 */
package fbdown

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTabsAndRefusedStorageOffersRetryOrClose() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Prints the titles to the test output only; the assertion that follows is the check.
        println("First screen tabs: $titles, selected: ${tabs.getTabAt(tabs.selectedTabPosition)!!.text}")
        assertEquals(listOf("Facebook", "Link", "History"), titles)

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(activity.permissionRequestCode, request.requestCode)
        // One DENIED result for each permission requested.
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        // Retry asks again; once granted, the download folder is made
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val again = shadowOf(activity).lastRequestedPermission
        // Retry must produce a new request object, not leave the old one as the latest.
        assertTrue(again !== request)
        // Granted in the shadow application before the result is sent, so any permission check the
        // activity then makes passes.
        shadowOf(activity.application).grantPermissions(*again.requestedPermissions)
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
            IntArray(again.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(activity.permissionsGranted)
        // Once permission is granted, the download folder exists on external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "Facebook_Downloader").isDirectory)

        // Close finishes the activity
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(activity.isFinishing)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
