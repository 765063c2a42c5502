/*
 * Takes a post link typed or pasted by the user, checks its prefix, and passes it to
 * PreviewViewModel. It then reacts to the view model's LiveData: a toast for errors, a text colour
 * change, a blocking progress dialog while loading, a login bottom sheet for URL messages, and an
 * HD/SD choice dialog for media items. The nested listener and observer classes pick their
 * behaviour from an integer mode and cast their target back to LinkFragment. showChoiceDialog
 * creates the dialog views that the savedMedia observer later fills in, so it must run before that
 * observer receives an item.
 */
package app.browser.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.download.core.DownloadItem
import app.download.core.VideoUrlCallback
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R
import kotlin.jvm.internal.Ref

class LinkFragment : Fragment() {

    private lateinit var pasteButton: Button

    private lateinit var btnDownload: Button

    private lateinit var editText: EditText

    lateinit var viewModel: PreviewViewModel

    /**
     * Null whenever no progress dialog is showing. The loading observer creates a new one on each
     * show and clears it on hide.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Replaced on every showChoiceDialog call. isInitialized guards the first dismiss, before any
     * dialog exists.
     */
    lateinit var choiceHdDialog: Dialog

    /**
     * These views belong to the current choice dialog and are rebound each time showChoiceDialog
     * runs. They stay uninitialized until its first call.
     */
    private lateinit var cardHd: CardView
    private lateinit var cardSd: CardView
    private lateinit var cardPlayOnline: CardView

    private lateinit var progressBarHd: ProgressBar
    private lateinit var hdIcon: ImageView

    private lateinit var sdSizeTv: TextView
    private lateinit var hdSizeTv: TextView
    private lateinit var hdTitleTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.link_fragment, container, false)
        btnDownload = root.findViewById(R.id.download)
        editText = root.findViewById(R.id.edittext)
        pasteButton = root.findViewById(R.id.paste)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PreviewViewModel::class.java)
        // The repository and its mediaLiveData are set on the view model before the observers
        // below subscribe, because mediaLiveData is observed directly.
        val userRepository = (activity?.application as MyApplication).appContainer.userRepository
        viewModel.userRepository = userRepository
        viewModel.mediaLiveData = userRepository.mediaLiveData
        btnDownload.setOnClickListener(ButtonClickListener(0, this))
        viewModel.errorMessage.observe(viewLifecycleOwner, ToastObserver)
        viewModel.messages.observe(viewLifecycleOwner) {
            // messages carries a colour resource id, such as R.color.colorred for a non-empty link
            // with the wrong prefix.
            editText.setTextColor(resources.getColor(it))
            editText.clearFocus()
        }
        // loading is unwrapped with !!, so a null value posted here would throw inside the
        // observer.
        viewModel.loading.observe(viewLifecycleOwner) { loading: Boolean? ->
            if (loading!!) {
                try {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(activity).apply {
                            setCancelable(false)
                        }
                        progressDialog!!.setMessage(getString(R.string.checking_url))
                    }
                    progressDialog!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Setting the field to null after dismissing means the next true value builds a
                // fresh dialog instead of reusing a dismissed one.
                progressDialog?.dismiss()
                progressDialog = null
            }
        }

        // Modes 0 and 2 open the choice dialog for a new item. Mode 1 only updates the HD card of
        // a dialog that is already open.
        viewModel.mediaResult.observe(viewLifecycleOwner, DownloadInfoObserver(0, this))
        viewModel.savedMedia.observe(viewLifecycleOwner, DownloadInfoObserver(1, this))
        viewModel.mediaLiveData.observe(viewLifecycleOwner, DownloadInfoObserver(2, this))
        // The emitted URL is handed to the login button's listener, and the bottom sheet stays
        // open until that listener or the user closes it.
        viewModel.urlMessage.observe(viewLifecycleOwner) { url: String ->
            if (activity != null) {
                if (!activity!!.isFinishing) {
                    val activity = this.activity as MainActivity
                    val bottomSheetDialog = Dialog(activity, R.style.BottomDialog)
                    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null)
                    val loginButton = contentView.findViewById<Button>(R.id.btn_login)
                    val loginTip = contentView.findViewById<TextView>(R.id.login_tip)
                    loginTip.setText(R.string.need_login)
                    bottomSheetDialog.setContentView(contentView)
                    val layoutParams = contentView.layoutParams
                    // Widens the sheet to the full screen width, because the inflated layout has
                    // no parent to size it.
                    layoutParams.width = resources.displayMetrics.widthPixels
                    contentView.layoutParams = layoutParams
                    bottomSheetDialog.window?.setGravity(Gravity.BOTTOM)
                    bottomSheetDialog.window?.setWindowAnimations(R.style.BottomDialog_Animation)
                    bottomSheetDialog.show()
                    loginButton.setOnClickListener(OpenUrlClickListener(this, url, bottomSheetDialog))
                }
            }
        }

        pasteButton.setOnClickListener(ButtonClickListener(1, this))
    }

    class ButtonClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {

        override fun onClick(v: View) {
            when (mode) {
                0 -> {
                    val link = (target as LinkFragment).editText.text.toString()
                    val viewModel = target.viewModel
                    val validLink = !TextUtils.isEmpty(link) && (link.startsWith("https://www.facebook.com") || link.startsWith("https://www.facebook.com") || link.startsWith("https://facebook.com") || link.startsWith("https://m.facebook.com"))
                    if (validLink) {
                        viewModel.messages.value = R.color.colorblack
                        viewModel.onEvent(viewModel.eventStart, link)
                    } else {
                        // A fully empty field only produces the toast. The red colour is applied
                        // only when there is wrong text to mark.
                        if (!TextUtils.isEmpty(link)) {
                            viewModel.messages.value = R.color.colorred
                        }
                        viewModel.errorMessage.value = R.string.not_facebook_url
                    }
                }
                1 -> {
                    var text = ""
                    val context = (target as LinkFragment).context!!
                    try {
                        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val abc: ClipData? = clipboardManager.primaryClip
                        // If the clip is null, item becomes null and text stays empty. Any
                        // exception thrown while reading also leaves text empty.
                        val item: ClipData.Item? = abc?.getItemAt(0)
                        text = if (!TextUtils.isEmpty(item?.text)) {
                            item?.text.toString()
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        // an unreadable clipboard counts as empty
                    }
                    setPasteText(text)
                }
                else -> throw NullPointerException()
            }
        }

        private fun setPasteText(text: String) {
            val fragmen = target as LinkFragment
            // Non-link text is still pasted into the field, but shown in red so it matches the
            // download button's rejection.
            val isLink = !TextUtils.isEmpty(text) && (text.startsWith("https://www.facebook.com") || text.startsWith("https://www.facebook.com") || text.startsWith("https://facebook.com") || text.startsWith("https://m.facebook.com"))
            // An empty clipboard leaves the field unchanged and only shows the clipboard_null
            // toast.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(fragmen.context, R.string.clipboard_null, Toast.LENGTH_SHORT).show()
            } else {
                fragmen.editText.setTextColor(if (isLink) fragmen.resources.getColor(R.color.color_edit_text) else Color.parseColor("#ff0000"))
                fragmen.editText.setText(text)
                fragmen.editText.clearFocus()
            }
        }
    }


    object ToastObserver : Observer<Int> {
        override fun onChanged(t: Int?) {
            // The value is a string resource id. The application context lets the toast work
            // without depending on the fragment's context.
            Toast.makeText(MyApplication.getContext(), t!!, Toast.LENGTH_SHORT).show()
        }
    }

    class DownloadInfoObserver<T>(private var mode: Int, private var target: Any) : Observer<T> {
        override fun onChanged(t: T?) {
            when (mode){
                0 -> {
                    // A null item is ignored, so clearing the LiveData never opens a dialog.
                    val v = t as DownloadItem? ?: return
                    (target as LinkFragment).showChoiceDialog(v)
                }
                1 -> {
                    val downloadItem = t as DownloadItem? ?: return
                    val v = target as LinkFragment

                    if (v.activity != null) {
                        val activity = v.activity
                        if (activity == null || activity.isFinishing) {
                            return
                        }

                        // With no HD source, the spinner is hidden and the card stays disabled
                        // with the no_hd label.
                        if (TextUtils.isEmpty(downloadItem.videoHdSrc)) {
                            v.cardHd.isEnabled = false
                            v.progressBarHd.visibility = View.INVISIBLE
                            v.hdTitleTv.text = v.getText(R.string.no_hd)
                        } else {
                            v.progressBarHd.visibility = View.INVISIBLE
                            v.hdIcon.visibility = View.VISIBLE
                            v.cardHd.isEnabled = true
                            // The item is stored on the card, as showChoiceDialog does for the SD
                            // and play-online cards, so the click listener can find it.
                            v.cardHd.tag = downloadItem
                            // Source URLs arrive HTML-escaped, so "v.mp4?a=1&amp;b=2" becomes
                            // "v.mp4?a=1&b=2" before its size is loaded.
                            v.viewModel.loadFileSize(v.hdSizeTv, downloadItem.videoHdSrc!!.replace("&amp;", "&"))
                        }
                    }
                }
                2 -> {
                    val local = t as DownloadItem? ?: return
                    (target as LinkFragment).showChoiceDialog(local)
                }
                else -> throw NullPointerException()
            }
        }
    }

    // Shows the HD/SD choice dialog and starts resolving the HD source from the post page
    fun showChoiceDialog(local: DownloadItem) {
        val activity = this.activity
        if (activity == null || activity.isFinishing) {
            return
        }

        // Dismissing the previous dialog stops repeated results from stacking several dialogs on
        // screen.
        if (this::choiceHdDialog.isInitialized) choiceHdDialog.dismiss()
        choiceHdDialog = Dialog(activity)
        // Cancelling the dialog is handled by DialogCancelListener with this fragment as its
        // target.
        choiceHdDialog.setOnCancelListener(DialogCancelListener(this))
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_choice_hd, null)
        cardHd = contentView.findViewById(R.id.card_hd)
        cardSd = contentView.findViewById(R.id.card_sd)
        cardPlayOnline = contentView.findViewById(R.id.play_online)
        cardSd.tag = local
        // The HD card starts disabled. Only the savedMedia observer (mode 1) enables it, and only
        // when the item has a non-empty HD source.
        cardHd.isEnabled = false
        cardPlayOnline.tag = local
        cardHd.setOnClickListener(MediaActionClickListener(0, this))
        cardSd.setOnClickListener(MediaActionClickListener(1, this))
        cardPlayOnline.setOnClickListener(MediaActionClickListener(2, this))

        hdTitleTv = contentView.findViewById(R.id.hd_title_tv)
        hdIcon = contentView.findViewById(R.id.ic_hd)
        hdIcon.visibility = View.INVISIBLE
        progressBarHd = contentView.findViewById(R.id.hd_progressbar)
        // The spinner marks the HD size as pending until the savedMedia observer reports a source
        // or the no_hd case.
        progressBarHd.visibility = View.VISIBLE

        // A post URL means an HD source may still arrive. Without one, the HD card is settled as
        // unavailable right away.
        if (!TextUtils.isEmpty(local.post)) {
            hdTitleTv.text = getText(R.string.hd_video_download)
        } else {
            hdTitleTv.text = getText(R.string.no_hd)
            progressBarHd.visibility = View.INVISIBLE
            cardHd.isEnabled = false
        }

        hdSizeTv = contentView.findViewById(R.id.hd_size)
        sdSizeTv = contentView.findViewById(R.id.sd_size)

        // videoSdSrc must be non-null here, and the same "&amp;" to "&" unescaping as for HD is
        // applied before loading the size.
        viewModel.loadFileSize(sdSizeTv, local.videoSdSrc!!.replace("&amp;", "&"))
        choiceHdDialog.setContentView(contentView)
        choiceHdDialog.show()
        // Without a post URL there is no page to ask for an HD source.
        if (TextUtils.isEmpty(local.post)) return
        // Moves to the result state before the HD page request is enqueued, so that its answer is
        // taken.
        viewModel.state = viewModel.stateResult
        val repository = viewModel.userRepository
        val listener = VideoQueueCallback(viewModel)
        val postUrl = Ref.ObjectRef<String>()
        postUrl.element = local.post!!.replace("https://m.facebook.com", "https://www.facebook.com")
        // enqueue returns at once. VideoUrlCallback receives the response along with the item and
        // the post URL holder, while the dialog is already showing.
        repository.remoteDataSource.source.getVideoPage("", postUrl.element).enqueue(VideoUrlCallback(listener, local, postUrl))
    }
}
