// Stand-in for the minified Room runtime's database configuration.
package f.s;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class a_2 {

    public final f.u.a.f.c a;
    public final Context b;
    public final String c;
    public final List e;
    public final boolean f;
    public final h_2.b g;
    public final Executor h;
    public final boolean j;

    /**
     * Drops the migrations, transaction executor, migration and downgrade flags and version set,
     * which Room keeps.
     */
    public a_2(Context context, String name, f.u.a.f.c factory, h_2.c migrations, List callbacks,
            boolean allowMainThread, h_2.b journalMode, Executor queryExecutor,
            Executor transactionExecutor, boolean multiInstance, boolean requireMigration,
            boolean allowDowngrade, Set<Integer> notRequiredFrom) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.e = callbacks;
        this.f = allowMainThread;
        this.g = journalMode;
        this.h = queryExecutor;
        this.j = multiInstance;
    }
}
