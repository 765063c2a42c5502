// Stand-in for the minified Room runtime's database base class.
package f.s;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.List;

/**
 * The query executor (Room's field b) is declared on the subclass MediasDataBase: a field b here
 * would hide the nested enum b in expressions such as f.s.h_2.b.AUTOMATIC.
 */
public abstract class h_2 {

    public f.u.a.f.b c;
    public f_2 d;
    public boolean e;
    public boolean f;
    public List g;

    /** Throws on the main thread unless main-thread queries are allowed. */
    public void a() {
        if (!this.e && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread");
        }
    }

    /** No suspending transactions exist here, so there is nothing to check. */
    public void b() {
    }

    public void c() {
        a();
        // Room syncs invalidation triggers before beginning; this stub does not.
        writable().beginTransaction();
    }

    public void h() {
        writable().setTransactionSuccessful();
    }

    public void e() {
        // Room refreshes invalidation versions after the outermost end; not here.
        writable().endTransaction();
    }

    private SQLiteDatabase writable() {
        return this.c.a_6.getWritableDatabase();
    }

    public enum b {
        AUTOMATIC, TRUNCATE, WRITE_AHEAD_LOGGING
    }

    /** Migration container; this database has none. */
    public static class c {

        public c() {
        }
    }
}
