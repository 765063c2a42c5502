/*
 * Builds the download stack once, in this order: a Retrofit ApiService for the Facebook base URL,
 * a SourceHolder wrapping that service, a DownloadManager, and a VideoRepository combining the
 * manager and the holder. The order matters because the repository needs both of the objects
 * created before it.
 */
package app.core;

import app.download.core.ApiService;
import app.download.core.DownloadManager;
import app.download.core.SourceHolder;
import app.download.core.VideoRepository;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

public final class ApiClient {
    public final SourceHolder download_manager;
    public final ApiService apiService;

    public ApiClient() {
        // Builds the Retrofit instance for the Facebook base URL; callbacks run on the main thread
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.facebook.com")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();

        // Creates the API proxy
        if (!ApiService.class.isInterface()) {
            // These checks throw IllegalArgumentException before create runs if ApiService is not
            // a plain interface or extends another interface.
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (ApiService.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        this.apiService = retrofit.create(ApiService.class);
        this.download_manager = new SourceHolder(this.apiService);
        this.localVideoStore = new DownloadManager();
        this.userRepository = new VideoRepository(this.localVideoStore, this.download_manager);
    }

    public final DownloadManager localVideoStore;
    public final VideoRepository userRepository;
}
