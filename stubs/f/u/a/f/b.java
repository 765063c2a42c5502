// Stand-in for the minified SQLite support library's framework open helper.
package f.u.a.f;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import f.s.i_2;

public class b {

    public final SQLiteOpenHelper a_6;

    public b(Context context, String name, final i_2 callback) {
        // Overrides only create and upgrade; downgrades hit SQLiteOpenHelper's default, which
        // throws.
        this.a_6 = new SQLiteOpenHelper(context, name, null, callback.b.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.a(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.c(db, oldVersion, newVersion);
            }
        };
    }

    /** The writable database, wrapped. */
    public a_2 a() {
        return new a_2(this.a_6.getWritableDatabase());
    }
}
