/*
 * Forwards download results to a PreviewViewModel. A ready item becomes an eventSuccess event, and
 * an overall failure becomes an eventError event carrying the error. A failure for a single
 * non-null item is ignored.
 */
package app.browser.ui;

import app.download.core.DownloadCallback;
import app.download.core.DownloadError;
import app.download.core.DownloadItem;

import kotlin.jvm.internal.Intrinsics;

public final class VideoFinishedCallback implements DownloadCallback {
    public final PreviewViewModel repository;

    public VideoFinishedCallback(PreviewViewModel repository) {
        this.repository = repository;
    }

    @Override
    public void onItemFailed(DownloadError error, DownloadItem bean) {
        // A null bean makes checkNotNullParameter throw a NullPointerException, so the throw null
        // after it is never reached.
        if (bean != null) {
            return;
        }
        Intrinsics.checkNotNullParameter(bean, "bean");
        throw null;
    }

    @Override
    public void onItemReady(DownloadItem bean) {
        if (bean != null) {
            PreviewViewModel previewViewModel = this.repository;
            previewViewModel.onEvent(previewViewModel.eventSuccess, bean);
            
            return;
        }
        Intrinsics.checkNotNullParameter(bean, "bean");
        throw null;
    }

    @Override
    public void onFailed(DownloadError bean) {
        // The error is forwarded as given, even when null, because no check is done here.
        PreviewViewModel previewViewModel = this.repository;
        previewViewModel.onEvent(previewViewModel.eventError, bean);
    }
}
