/*
 * Hosts an in-app WebView that opens the base URL, exposes this fragment to page script under the
 * name FBDownloader, and turns the image or video URLs that script reports into downloads.
 * onCreateView inflates the layout and binds the views and navigation buttons. onActivityCreated
 * must run after it, because it configures the already bound webView and fills the view model's
 * userRepository from the application container. Script callbacks hand their work to handler:
 * videos go straight to the view model's enqueueDownload, while images first show a dialog whose
 * card click stores a DownloadItem.
 */
package app.browser.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.download.core.DownloadItem
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import java.util.regex.Pattern

class FacebookBrowserFragment : Fragment() {

    lateinit var webView: WebView
    lateinit var viewModel: FacebookViewModel
    lateinit var progressBar: ProgressBar
    lateinit var backButton: ImageButton
    lateinit var forwardButton: ImageButton
    lateinit var refreshButton: ImageButton
    lateinit var homeButton: ImageButton

    lateinit var webviewGroup: ViewGroup
    lateinit var helpGroup: ViewGroup

    lateinit var facebookButton: Button

    lateinit var downloadImgDialog: Dialog
    lateinit var cardDownloadImg: CardView

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the
     * JavascriptInterface methods post their UI and view-model work through it.
     */
    private val handler = Handler()
    /**
     * Loaded by the start button, the home button and ResetBrowserRunnable.
     */
    public val baseUrl: String = "https://m.facebook.com"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment. userRepository is set here because the image dialog's click
        // handler later dereferences it with !!.
        viewModel = ViewModelProvider(this).get(FacebookViewModel::class.java)
        val application = activity?.application as MyApplication
        viewModel.userRepository = application.appContainer.userRepository

        // WebView content debugging is turned on only when the app is built debuggable, and only
        // on API 19 and later, where this call exists.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(0 != (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.setPluginState(WebSettings.PluginState.ON)
        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.2 Safari/605.1.15"
        webView.settings.databaseEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = false
        // Each @JavascriptInterface method below becomes callable from page script as
        // FBDownloader.processImage or FBDownloader.processVideo, with one or two string
        // arguments.
        webView.addJavascriptInterface(this, "FBDownloader")
        webView.setWebChromeClient(ProgressChromeClient(this))
        webView.setWebViewClient(PageWebViewClient(this))
        webView.setOnLongClickListener(VideoLongClickListener(this))

        facebookButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                helpGroup.visibility = View.INVISIBLE
                // While the group is GONE the page has not been opened yet, so baseUrl is loaded.
                // If ShowHelpRunnable only made it INVISIBLE, it is shown again and keeps its
                // current page.
                if (getWebviewGroup(this@FacebookBrowserFragment).visibility == View.GONE) {
                    getWebviewGroup(this@FacebookBrowserFragment).visibility = View.VISIBLE
                    getWebView(this@FacebookBrowserFragment).loadUrl(baseUrl)
                } else {
                    getWebviewGroup(this@FacebookBrowserFragment).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view must be bound here, before onActivityCreated configures webView and
        // the start button.
        val layout = inflater.inflate(R.layout.faceook_fragment, container, false)
        webviewGroup = layout.findViewById(R.id.facebook_webview)
        webView = layout.findViewById(R.id.webview)
        progressBar = layout.findViewById(R.id.webview_progressbar)
        helpGroup = layout.findViewById(R.id.help)
        facebookButton = layout.findViewById(R.id.id_browser_facebook)
        backButton = layout.findViewById(R.id.btn_back)
        forwardButton = layout.findViewById(R.id.btn_forward)
        refreshButton = layout.findViewById(R.id.btn_refresh)
        homeButton = layout.findViewById(R.id.btn_home)
        // Each index matches a companion constant from BACK (0) to HOME (3), which
        // NavButtonListener switches on.
        backButton.setOnClickListener(NavButtonListener(0, this))
        forwardButton.setOnClickListener(NavButtonListener(1, this))
        refreshButton.setOnClickListener(NavButtonListener(2, this))
        homeButton.setOnClickListener(NavButtonListener(3, this))
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the WebView's native resources, so the view must not be used after this.
        webView.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An empty string is ignored. Otherwise the cleaned URL is shown in the download dialog on the
     * handler's thread.
     */
    @JavascriptInterface
    fun processImage(str: String) {
        if (!TextUtils.isEmpty(str)) {
            handler.post { showDownloadDialog(extractImageUrl(str)) }
            return
        }
    }

    @JavascriptInterface
    fun processVideo(str: String) {
        // Forwards the URL with an empty second argument, the same as calling processVideo(str,
        // "").
        Log.e("ads", "str3 $str")
        handler.post(object : Runnable {
            override fun run() {
                getViewModel(this@FacebookBrowserFragment).enqueueDownload(str, "")
            }
        })
    }

    /**
     * Two-argument form. content is ignored and only imgUrl is used.
     */
    @JavascriptInterface
    fun processImage(imgUrl: String, content: String) {
        if (!TextUtils.isEmpty(imgUrl)) {
            handler.post { showDownloadDialog(extractImageUrl(imgUrl)) }
            return
        }
    }

    /**
     * Both strings go to enqueueDownload unchanged.
     */
    @JavascriptInterface
    fun processVideo(str: String, str2: String) {
        Log.e("ads", "str1 $str")
        Log.e("ads", "processVideo $str2")
        handler.post(object : Runnable {
            override fun run() {
                getViewModel(this@FacebookBrowserFragment).enqueueDownload(str, str2)
            }
        })
    }

    // Decodes CSS escapes and takes the URL out of a background-image style, if there is one
    private fun extractImageUrl(str: String): String {
        var str = str
        if (str.contains("\\3a ")) {
            str = str.replace("\\3a ", ":")
        }
        if (str.contains("\\3d ")) {
            str = str.replace("\\3d ", "=")
        }
        if (str.contains("\\26 ")) {
            str = str.replace("\\26 ", "&")
        }
        val matcher =
            Pattern.compile("background-image: url\\('(.*?)'\\);background-repeat").matcher(str)
        return if (matcher.find()) matcher.group(1)
        else str
    }

    private fun showDownloadDialog(str: String) {
        val activity = activity
        // Skipped when the fragment is detached or its activity is finishing, since a Dialog needs
        // a live window.
        if (activity != null && !activity.isFinishing) {
            val dialog = Dialog(activity)
            // Kept in the field so the card's click handler can dismiss it; each call replaces the
            // previous reference.
            downloadImgDialog = dialog
            dialog.setOnCancelListener(DialogCancelListener)
            val inflate = LayoutInflater.from(activity).inflate(
                R.layout.dialog_download_img,
                null as ViewGroup?
            )
            val findViewById = inflate.findViewById<View>(R.id.card_downloadimg)
            val cardView = findViewById as CardView
            cardDownloadImg = cardView
            // The URL rides on the card's tag, so the listener reads it back from the clicked
            // view.
            cardView.tag = str
            cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val str = v.tag as String
                    val downloadItem = DownloadItem()
                    downloadItem.url = str
                    downloadItem.type = downloadItem.typeImage
                    // Saves the image as an image-type item, then dismisses the dialog and shows
                    // the badge. The cast assumes the host activity is MainActivity.
                    getViewModel(this@FacebookBrowserFragment).userRepository!!.addMedia(
                        downloadItem
                    )
                    downloadImgDialog!!.dismiss()
                    (this@FacebookBrowserFragment.activity as MainActivity).setBadgeVisible(true)
                }
            })
            downloadImgDialog!!.setContentView(inflate)
            downloadImgDialog!!.show()
            return
        }
    }

    /**
     * Runs one of the four toolbar actions chosen by index. Back and forward do nothing when there
     * is no history in that direction.
     */
    class NavButtonListener(val index: Int, val target: FacebookBrowserFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                Companion.BACK -> {
                    if (getWebView(target).canGoBack()) {
                        getWebView(target).goBack()
                    }
                }
                Companion.FORWARD -> {
                    if (getWebView(target).canGoForward()) {
                        getWebView(target).goForward()
                    }
                }
                Companion.REFRESH -> {
                    // Reloads by running script inside the current document.
                    getWebView(target).loadUrl("javascript:window.location.reload( true )")
                }
                Companion.HOME -> {
                    getWebView(target).loadUrl(target.baseUrl)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Static accessors let the nested listeners and Java callers reach the lateinit views. Each
     * one throws if it is called before onCreateView has bound them.
     */
    companion object {
        @JvmStatic public fun getWebView(facebookBrowserFragment: FacebookBrowserFragment): WebView {
            return facebookBrowserFragment.webView
        }

        @JvmStatic public fun getProgressBar(facebookBrowserFragment: FacebookBrowserFragment): ProgressBar {
            return facebookBrowserFragment.progressBar
        }

        @JvmStatic public fun getViewModel(facebookBrowserFragment: FacebookBrowserFragment): FacebookViewModel {
            return facebookBrowserFragment.viewModel
        }

        @JvmStatic public fun getWebviewGroup(facebookBrowserFragment: FacebookBrowserFragment): ViewGroup {
            return facebookBrowserFragment.webviewGroup
        }

        val BACK = 0;
        val FORWARD = 1;
        val REFRESH = 2;
        val HOME = 3;
    }

    /**
     * Cancelling the dialog does nothing; an image is saved only through the card click.
     */
    object DialogCancelListener : DialogInterface.OnCancelListener{
        override fun onCancel(dialogInterface: DialogInterface) {
        }
    }

}
