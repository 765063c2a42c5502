/*
 * Retrofit callback that looks for an hd_src value in a fetched page body and reports the result
 * through DownloadCallback. A network failure reports onFailed with code 400. A body without a
 * match reports onItemFailed with 403, and any exception while reading or matching reports
 * onItemFailed with 405. On a match, the quoted value becomes the item's HD video source before
 * onItemReady is called.
 */
package app.download.core;

import okhttp3.ResponseBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Ref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VideoUrlCallback implements Callback<ResponseBody> {

    public final DownloadCallback callback;
    public final DownloadItem item;
    public final Ref.ObjectRef<String> fallback;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call == null) {
            i.l.b.e_2.f("call");
            throw null;
        } else if (t == null) {
            i.l.b.e_2.f("t");
            throw null;
        } else {
            this.callback.onFailed(new DownloadError(400, "Error"));
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (call == null) {
            i.l.b.e_2.f("call");
            throw null;
        } else if (response == null) {
            i.l.b.e_2.f("response");
            throw null;
        } else {

            try {
                String string = null;
                String resolvedSrc = null;

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    string = responseBody.string();
                } else {
                    string = null;
                }
                // Group 3 is the text inside the quotes, matched lazily so it stops at the first
                // closing quote; hd_src:"abc" yields abc. A null body makes matcher() throw, which
                // lands in the 405 branch.
                Matcher m1 = Pattern.compile("(hd_src:)(\"(.+?)\")").matcher(string);
                boolean found = m1.find();

                if (found) {
                    String src = m1.group(3);
                    i.l.b.e_2.b(src, "matcher2.group(3)");
                    this.item.videoHdSrc = src;
                    this.callback.onItemReady(this.item);

                    resolvedSrc = this.item.videoHdSrc;

                } else {
                    this.callback.onItemFailed(new DownloadError(403, "Not Find"), this.item);

                    resolvedSrc = this.fallback.element;
                }

            } catch (Exception e) {
                // Exceptions thrown by the callbacks themselves, such as from onItemReady, are
                // also caught here and reported as 405.
                this.callback.onItemFailed(new DownloadError(405, "Not Find"), this.item);
            }
        }

    }

    public VideoUrlCallback(DownloadCallback callback, DownloadItem item, Ref.ObjectRef<String> fallback) {    this.callback = callback;    this.item = item;    this.fallback = fallback;}
}
