// Stand-in for the minified SQLite support library's compiled statement wrapper.
package f.u.a.f;

import android.database.sqlite.SQLiteStatement;

/**
 * Exposes no executeInsert or binding methods.
 */
public class e_2 {

    public final SQLiteStatement e;

    public e_2(SQLiteStatement statement) {
        this.e = statement;
    }
}
