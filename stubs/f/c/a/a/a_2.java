// Stand-in for the minified architecture-components task executor holder (IO executor).
package f.c.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class a_2 {

    public static final Executor d = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "db_io");
        thread.setDaemon(true);
        return thread;
    });
}
