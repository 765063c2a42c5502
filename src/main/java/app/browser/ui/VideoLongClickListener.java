/*
 * Handles long presses on the browser's WebView. When the touched element is an image, or an image
 * inside a link, its URL is passed to the fragment's processImage and the press is consumed.
 */
package app.browser.ui;

import android.view.View;
import android.webkit.WebView;

public final class VideoLongClickListener implements View.OnLongClickListener {
    public final FacebookBrowserFragment browserFragment;

    public VideoLongClickListener(FacebookBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        WebView webView = FacebookBrowserFragment.getWebView(browserFragment);

        if (webView != null) {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    browserFragment.processImage(result.getExtra());
                    
                    return true;
                }
            }
        }
        // Returning false for any other target, or when the WebView or hit result is missing, lets
        // the default long-press handling run.
        return false;
    }
}
