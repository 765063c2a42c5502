/*
 * Shared fixtures for the Robolectric tests: a path-routed MockWebServer dispatcher, builders for
 * response bodies, an app launcher that resets state shared across the process, and a polling
 * wait. Pages starts its server as soon as it is built, and routes can be added or replaced at any
 * time during a test. attach sends the app's ApiService traffic to that server. Each test calls
 * startApp before touching the app, and uses waitFor so OkDownload's threads and the server can
 * make progress while the main looper is drained.
 */
package fbdown

import android.os.Looper
import app.download.core.ApiService
import com.liulishuo.okdownload.OkDownloadProvider
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MainActivity
import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.MyApplication
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** Serves pages and media by path on 127.0.0.1; HEAD gets the headers only, as OkDownload needs. */
class Pages : Dispatcher() {
    /**
     * Keyed by path without the query. Each value configures a fresh MockResponse per request, so
     * the same route can be served many times.
     */
    val routes = HashMap<String, MockResponse.() -> Unit>()
    /**
     * Port 0 lets the system pick a free port; the server listens only on 127.0.0.1.
     */
    val server = MockWebServer().apply { dispatcher = this@Pages; start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * Forces the literal address into the host so the URL points exactly where the server is
     * bound.
     */
    fun url(path: String) = server.url(path).newBuilder().host("127.0.0.1").build().toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        // The query is cut off before lookup, so "/p?a=1" matches "/p"; an unknown path gets 404.
        val route = routes[request.path!!.substringBefore('?')] ?: return MockResponse().setResponseCode(404)
        val response = MockResponse().apply(route)
        if (request.method == "HEAD") {
            val length = response.body?.size() ?: 0
            // The body is emptied but its size is kept: a HEAD for bytes(3000) gets Content-Length
            // 3000 and no body.
            response.setBody(Buffer()).setHeader("Content-Length", length)
        }
        return response
    }

    /** Sends every request of the app's ApiService, whatever its host, to this server. */
    fun attach() {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // Retrofit callbacks are posted to the main looper, so they run only while a test idles
        // it, as waitFor does.
        MyApplication.instance.appContainer.download_manager.source = Retrofit.Builder()
            .baseUrl(server.url("/")).client(client)
            .callbackExecutor(android.os.Handler(Looper.getMainLooper())::post).build().create(ApiService::class.java)
    }
}

fun body(text: String): MockResponse.() -> Unit = { setBody(text) }

/** A media file of the given size. */
fun bytes(size: Int): MockResponse.() -> Unit = { setBody(Buffer().write(ByteArray(size))) }

/** Starts the app with storage granted and OkDownload's provider created, as the host would. */
fun startApp(): MainActivity {
    // External storage reports as mounted, so the app treats it as writable.
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    // the device's storage has room for the downloads
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
    // a new host process: OkDownload's singleton is built anew, and FileProvider forgets the roots
    // cached from an earlier test's storage
    com.liulishuo.okdownload.OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    // Creating the provider is what gives OkDownload its context before the activity starts
    // downloads.
    Robolectric.setupContentProvider(OkDownloadProvider::class.java)
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // Granted before the activity is built, so its start-up finds the permission already held.
    shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper until the condition holds, while background threads and the server work. */
fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
    // The deadline defaults to 20 seconds after the call.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        // Idling before each check lets main-thread callbacks land first.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The short sleep gives background threads and the server time to move on.
        Thread.sleep(20)
    }
    // One last check after the deadline; if it fails, the message names what was awaited.
    assertTrue("timed out waiting for $what", condition())
}
