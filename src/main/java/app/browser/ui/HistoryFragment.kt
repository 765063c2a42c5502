/*
 * Shows the download history list and starts a download for each newly saved item. onCreateView
 * inflates the list and an empty-state panel, and onActivityCreated then uses both, so that order
 * is required. onActivityCreated gives a fragment-scoped HistoryViewModel the application's
 * repository, binds an adapter that follows itemsLiveData, and observes new items to build and
 * enqueue a DownloadTask for each. The item list is either loaded in the background or handed over
 * straight from the repository's local source.
 */
package app.browser.ui

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.core.LoadItemsTask
import com.liulishuo.okdownload.DownloadTask
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import java.io.File

class HistoryFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var viewAdapter: HistoryAdapter
    lateinit var viewManager: RecyclerView.LayoutManager
    lateinit var viewModel: HistoryViewModel
    lateinit var nodatatip: LinearLayout


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The repository is reassigned on every call because the view model receives it from here
        // rather than building it.
        viewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)
        viewModel.userRepository = (activity?.application as MyApplication).appContainer.userRepository
        // The manager's listeners LiveData gets each newly saved item, once it has its row id, and
        // the observer below starts its download.
        viewModel.newItemLiveData = viewModel.userRepository!!.localDataSource.listeners
        viewManager = LinearLayoutManager(context)
        // The adapter starts with an empty list, and the same view model fills both of its last
        // two parameters.
        viewAdapter = HistoryAdapter(ArrayList(), this, viewModel, viewModel)
        recyclerView.adapter = viewAdapter
        recyclerView.layoutManager = viewManager
        recyclerView.setHasFixedSize(true)
        // Each emission replaces the adapter's whole list and redraws every row; an empty list
        // brings back the empty-state panel.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { items ->
            if (items != null) {
                viewAdapter.items = items
            }
            viewAdapter.notifyDataSetChanged()
            if (items.isEmpty()) {
                nodatatip.visibility = View.VISIBLE
            } else {
                nodatatip.visibility = View.INVISIBLE
            }
        })
        viewModel.newItemLiveData?.observe(viewLifecycleOwner, Observer { it ->
            // An item that already has its task was started before this view observed it.
            if (it.request != null) return@Observer
            // Without mounted external storage, the observer returns before creating a task, so
            // the item gets no request and its state is unchanged.
            val externalStorageDirectory = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                Environment.getExternalStorageDirectory()
            } else {
                null
            }
            // The target is the external storage root, then the download folder, then the item's
            // filename.
            val path = (externalStorageDirectory ?: return@Observer).toString() + File.separator + "Facebook_Downloader"
            val file = File(path, it.filename)
            // Stored URLs can hold HTML-escaped ampersands, so "a=1&amp;b=2" becomes "a=1&b=2".
            val url = it.url.replace("&amp;", "&")
            // Download task for the new item, saved into the app's download folder
            val request = DownloadTask(url, Uri.fromFile(file), 0, 4096, 16384, 65536, 2000, true, 1000,
                null, null, true, false, null, 1, null)
            // The task carries the item as its tag and the item holds the task, so each can reach
            // the other.
            request.tag = it
            it.request = request
            // Progress for every enqueued task goes to the one listener the view model shares.
            request.enqueue(viewModel.taskListener)
            it.state = it.stateCanceled
            // Re-posting the repository's list triggers the items observer above, which refreshes
            // the rows with the new item's state.
            viewModel.itemsLiveData.value = viewModel.userRepository!!.localDataSource.items
            (activity as MainActivity).setBadgeVisible(true)
            Toast.makeText(activity, R.string.start_download, Toast.LENGTH_SHORT).show()
        })
        // If the cached list is empty, LoadItemsTask fills it on a background thread; otherwise
        // the cached list goes straight to the view model.
        if (viewModel.userRepository!!.localDataSource.items.isEmpty()) {
            AsyncTask.execute(LoadItemsTask(viewModel.userRepository!!.localDataSource, viewModel))
        } else {
            viewModel.onItemsLoaded(viewModel.userRepository!!.localDataSource.items)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.history_fragment, container, false)
        recyclerView = root.findViewById<View>(R.id.id_recycleview) as RecyclerView
        nodatatip = root.findViewById(R.id.nodata)
        val btn = nodatatip!!.findViewById<Button>(R.id.id_browser_facebook)
        btn.setOnClickListener(FacebookLauncher())
        // The panel stays visible until the first list emission decides otherwise.
        nodatatip.visibility = View.VISIBLE
        return root
    }

    /**
     * Opens another installed app by its package name.
     */
    internal class FacebookLauncher : View.OnClickListener {

        override fun onClick(v: View) {
            val context: Context = MyApplication.getContext()
            // A missing launch intent and a thrown exception both end in the same error toast.
            try {
                val intent = context.packageManager
                    .getLaunchIntentForPackage("com.facebook.katana")
                if (intent != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        MyApplication.getContext(), R.string.error, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    MyApplication.getContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
