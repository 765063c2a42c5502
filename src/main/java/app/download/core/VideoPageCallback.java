/*
 * Turns the HTTP response for a video page into a DownloadItem or a coded DownloadError, and
 * reports either one to the DownloadCallback given at construction. onResponse reads the body as
 * HTML. It takes the video URL from the og:video:url meta tag or, failing that, URL-decodes it
 * from a video_redirect src link, and it adds the og:image URL when there is one. Network failures
 * reach onFailure and are reported as code 400. A 404 status, a page with no video link and an
 * exception while parsing are reported as 404, 403 and 405.
 */
package app.download.core;

import okhttp3.ResponseBody;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Ref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.StringUtils;

public final class VideoPageCallback implements Callback<ResponseBody> {
    /**
     * The element is read when onResponse runs, not at construction, so it holds whatever value
     * was last stored there.
     */
    public final Ref.ObjectRef<String> videoCache;
    public final DownloadCallback listener;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call == null) {
            i.l.b.e_2.f("call");
            throw null;
        }

        if (t == null) {
            i.l.b.e_2.f("t");
            throw null;
        }

        // Every failure passed to onFailure() is reported as code 400, with "Error " followed by
        // t.toString().
        this.listener.onFailed(new DownloadError(400, StringUtils.newBuilder("Error ").append(
                t.toString()).toString()));

        t.toString();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Stays null when the body is null, and Pattern.matcher then throws NullPointerException,
        // which the catch below reports as 405.
        String htmlSource = null;

        if (call == null) {
            i.l.b.e_2.f("call");
            throw null;
        }

        if (response == null) {
            i.l.b.e_2.f("response");
            throw null;
        }

        String message = response.message();
        // Only 404 is handled here, and every other status goes on to parsing; Retrofit gives a
        // null body for unsuccessful responses, so those end as 405.
        if (response.code() == 404) {
            this.listener.onFailed(new DownloadError(404, "Not find video"));
            return;
        }
        try {
            ResponseBody body = response.body();
            if (body != null) {
                htmlSource = body.string();
            }
            Pattern patternGif = Pattern.compile("(og:video:url.+?content=)(\"(.+?)\")");
            Matcher matcherGif = patternGif.matcher(htmlSource);
            DownloadItem item = new DownloadItem();
            // The 403 failure below sends item.post as its message.
            item.setPost(this.videoCache.element);
            if (matcherGif.find()) {
                String result = matcherGif.group(3);
                i.l.b.e_2.b(result, "matcherVideo.group(3)");
                item.videoSdSrc = result;
                Pattern patternImg = Pattern.compile("(og:image.+?content=)(\"(.+?)\")");
                Matcher matcherImg = patternImg.matcher(htmlSource);
                if (matcherImg.find()) {
                    String resultImg = matcherImg.group(3);
                    i.l.b.e_2.b(resultImg, "matcherImage.group(3)");
                    item.bgImageUrl = resultImg;
                }
            } else {
                // No og:video tag, fall back to the URL-encoded redirect link
                Pattern patternVideo = Pattern.compile("(video_redirect.+?src=)((.+?)\")");
                Matcher matcherVideo = patternVideo.matcher(htmlSource);
                if (!matcherVideo.find()) {
                    this.listener.onFailed(new DownloadError(403, item.post));
                    return;
                }
                // URLDecoder also turns each + into a space.
                String result = URLDecoder.decode(matcherVideo.group(3), "utf-8");
                i.l.b.e_2.b(result, "URLDecoder.decode(matcherVideo.group(3),\"utf-8\")");
                item.videoSdSrc = result;
                Pattern patternImg = Pattern.compile("(og:image.+?content=)(\"(.+?)\")");
                Matcher matcherImg = patternImg.matcher(htmlSource);
                if (matcherImg.find()) {
                    String resultImg = matcherImg.group(3);
                    i.l.b.e_2.b(resultImg, "matcherImage.group(3)");
                    item.bgImageUrl = resultImg;
                }
            }
            // Reached only when one of the two patterns gave a video URL; bgImageUrl is left unset
            // if no og:image tag matched.
            this.listener.onItemReady(item);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches anything thrown inside the try, including errors from reading the body,
            // decoding and the listener's onItemReady.
            this.listener.onFailed(new DownloadError(405, "private res"));
        }
    }

    public VideoPageCallback(DownloadCallback listener, Ref.ObjectRef<String> videoCache) {
        this.listener = listener;
        this.videoCache = videoCache;
    }
}
