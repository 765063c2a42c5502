/*
 * Controls the fragment's WebView while it browses. Every link loads inside the same view. Each
 * resource request whose URL contains facebook.com loads a fixed series of javascript: URLs into
 * the fragment's WebView. Each finished page gets a script that wires video elements to a native
 * handler, and then the progress bar is hidden. The injected scripts are read from static fields
 * in ShareUtilsKt, which must be assigned before any facebook.com resource loads or the callback
 * throws. The WebView is always reached through FacebookBrowserFragment.getWebView, not through
 * the view argument.
 */
package app.browser.ui;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.ShareUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PageWebViewClient extends WebViewClient {
    public final FacebookBrowserFragment browserFragment;


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("ads", "shouldOverrideUrlLoading " + url);
        if (view != null) {
            view.loadUrl(url);
        }
        // Returning true tells WebView that this client handled the navigation, so the URL is
        // loaded only through loadUrl above; when view is null nothing loads at all.
        return true;

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // A null URL throws a NullPointerException here, before the contains check can run.
        if (url == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Runs for every matching resource request, so the scripts are injected many times per
        // page, once for each resource URL containing facebook.com.
        if (url.contains("facebook.com")) {
            // Each script field is checked just before use; a null field throws Kotlin's
            // uninitialized-property exception under a label that differs from the field name, and
            // the remaining injections are skipped.
            if (ShareUtilsKt.decryptedScript1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("str1");
                throw null;
            }
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl(ShareUtilsKt.decryptedScript1);
            
            // The first script is loaded before setVideoEvent is invoked here, and the other four
            // are loaded before prepareVideo is invoked at the end, so the order of these calls
            // matters.
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl("javascript: (window.onload = setVideoEvent)()");
            if (ShareUtilsKt.decryptedScript2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("str3");
                throw null;
            }
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl(ShareUtilsKt.decryptedScript2);
            if (ShareUtilsKt.decryptedScript3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("str4");
                throw null;
            }
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl(ShareUtilsKt.decryptedScript3);
            if (ShareUtilsKt.decryptedScript4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("str5");
                throw null;
            }
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl(ShareUtilsKt.decryptedScript4);
            if (ShareUtilsKt.decryptedScript5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("str6");
                throw null;
            }
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl(ShareUtilsKt.decryptedScript5);

            // Runs last, so every earlier injected script has been loaded before prepareVideo is
            // invoked.
            FacebookBrowserFragment.getWebView(browserFragment).loadUrl("javascript:( window.onload=prepareVideo)()");
        }
    }

    public PageWebViewClient(FacebookBrowserFragment browserFragment){
        super();
       this.browserFragment = browserFragment;
       

    }

    
    @Override
    public void onPageFinished(WebView view, String url){
        super.onPageFinished(view, url);
        Log.i("ads", "onPageFinished---- " + url);
        // For each div whose data-sigil contains inlineVideo, the script removes the sigil, parses
        // the element's data-store JSON and sets an onClick that passes its src to
        // FBDownloader.processVideo; a store of {"src":"v.mp4"} yields
        // FBDownloader.processVideo("v.mp4"). Because the sigil is deleted, a later run of the
        // script no longer matches that element.
        FacebookBrowserFragment.getWebView(browserFragment).loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
        "for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;" +
        "if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);" +
        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');}}})()");
        // Hides the bar once the page has finished, whatever progress value ProgressChromeClient
        // last reported.
        FacebookBrowserFragment.getProgressBar(browserFragment).setVisibility(View.GONE);
        Log.e("onPageFinished",url);

    }

    
}
