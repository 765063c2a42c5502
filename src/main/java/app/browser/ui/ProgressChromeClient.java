/*
 * Mirrors the WebView's load progress onto the browser fragment's progress bar, setting its value
 * and showing the bar while a page loads.
 */
package app.browser.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
    public final FacebookBrowserFragment browserFragment;


    @Override
    public void onProgressChanged(WebView webview, int newprogress) {
        FacebookBrowserFragment.getProgressBar(browserFragment).setProgress(newprogress);
        // Progress 100 means the load is complete, so the bar is hidden; any lower value, 0
        // included, makes it visible again.
        if (newprogress == 100)
            FacebookBrowserFragment.getProgressBar(browserFragment).setVisibility(View.GONE);
        else
            FacebookBrowserFragment.getProgressBar(browserFragment).setVisibility(View.VISIBLE);
        super.onProgressChanged(webview, newprogress);
        
    }

    public ProgressChromeClient(FacebookBrowserFragment browserFragment){
        super();
       this.browserFragment = browserFragment;

    }


    
}
