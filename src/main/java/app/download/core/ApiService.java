/*
 * Fetches a page at a full URL with the given Cookie header and returns the raw response body.
 */
package app.download.core;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<ResponseBody> getVideoPage(@Header("Cookie") String cookie, @Url String url);
}
