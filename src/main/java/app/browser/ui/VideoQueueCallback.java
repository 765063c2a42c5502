/*
 * Forwards download results to a PreviewViewModel so it can update a single item. A ready item
 * becomes an eventRefresh event, and a failed item becomes an eventReset event. Overall failures
 * passed to onFailed are ignored.
 */
package app.browser.ui;

import app.download.core.DownloadCallback;
import app.download.core.DownloadError;
import app.download.core.DownloadItem;

import kotlin.jvm.internal.Intrinsics;

public final class VideoQueueCallback implements DownloadCallback {
    public final PreviewViewModel repository;

    public VideoQueueCallback(PreviewViewModel repository) {
        this.repository = repository;
    }

    @Override
    public void onItemFailed(DownloadError error, DownloadItem bean) {
        if (bean != null) {
            PreviewViewModel previewViewModel = this.repository;
            previewViewModel.onEvent(previewViewModel.eventReset, bean);
            return;
        }
        // Reached only for a null bean, where checkNotNullParameter throws a NullPointerException.
        Intrinsics.checkNotNullParameter(bean, "bean");
        throw null;
    }

    @Override
    public void onItemReady(DownloadItem bean) {
        if (bean != null) {
            PreviewViewModel previewViewModel = this.repository;
            previewViewModel.onEvent(previewViewModel.eventRefresh, bean);
            
            return;
        }
        Intrinsics.checkNotNullParameter(bean, "bean");
        throw null;
    }

    @Override
    public void onFailed(DownloadError bean) {
    }
}
