// Stand-in for the minified Room runtime's insertion adapter (shared insert statement).
package f.s;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class c<T> {

    public final AtomicBoolean a = new AtomicBoolean(false);
    public final h_2 b;
    public volatile f.u.a.f.e_2 c;

    public c(h_2 database) {
        this.b = database;
    }

    /** The INSERT statement's SQL. */
    public abstract String b();

    /** Binds the item's values to the statement. */
    public abstract void d(f.u.a.f.e_2 stmt, T item);

    /** Takes the shared statement if it is free, else compiles a fresh one. */
    public f.u.a.f.e_2 a() {
        this.b.a();
        if (!this.a.compareAndSet(false, true)) {
            return compile();
        }
        if (this.c == null) {
            this.c = compile();
        }
        return this.c;
    }

    /** Releases the statement taken by a(). */
    public void c(f.u.a.f.e_2 stmt) {
        if (stmt == this.c) {
            this.a.set(false);
        }
    }

    private f.u.a.f.e_2 compile() {
        // Compiles directly on the framework database, skipping the main-thread and
        // suspending-transaction checks in RoomDatabase.compileStatement.
        return new f.u.a.f.e_2(this.b.c.a_6.getWritableDatabase().compileStatement(b()));
    }
}
