// Stand-in for the minified Room runtime's multi-instance invalidation client.
package f.s;

import android.content.Context;

import java.util.concurrent.Executor;

/** Only built when multi-instance invalidation is on, which this app never turns on. */
public class g_2 {

    /**
     * Empty, whereas Room binds an invalidation service here.
     */
    public g_2(Context context, String name, f_2 tracker, Executor executor) {
    }
}
