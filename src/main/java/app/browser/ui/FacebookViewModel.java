/*
 * Builds a DownloadItem from a video URL and a video id, then hands it to the repository's
 * mediaLiveData through setValue. A non-empty id adds the Facebook watch link as the item's post.
 * The URL goes into both videoSdSrc and url.
 */
package app.browser.ui;

import android.text.TextUtils;

import app.download.core.DownloadItem;
import app.download.core.VideoRepository;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class FacebookViewModel extends ViewModel {
    public VideoRepository userRepository;

    public final void enqueueDownload(String str, String facebookId) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "url");
            throw null;
        }
        if (facebookId == null) {
            Intrinsics.checkNotNullParameter(facebookId, "videoid");
            throw null;
        }
        DownloadItem item = new DownloadItem();
        // An empty id still passes the null check above but leaves post unset.
        if (!TextUtils.isEmpty(facebookId)) {
            item.setPost("https://www.facebook.com/watch/?v=" + facebookId);
        }
        item.videoSdSrc = str;
        item.url = str;
        VideoRepository videoRepository = userRepository;
        if (videoRepository != null) {
            videoRepository.mediaLiveData.setValue(item);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }
    }
}
