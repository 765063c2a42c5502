// Stand-in for the minified SQLite support library's database wrapper.
package f.u.a.f;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import f.s.j_2;

public class a_2 {

    public final SQLiteDatabase a;

    public a_2(SQLiteDatabase db) {
        this.a = db;
    }

    /** Runs the query's SQL, which takes no arguments. */
    public Cursor b(j_2 query) {
        // Unlike the support library, binds no arguments.
        return this.a.rawQuery(query.d, null);
    }
}
