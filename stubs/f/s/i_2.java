// Stand-in for the minified Room runtime's open helper callback.
package f.s;

import android.database.sqlite.SQLiteDatabase;

import app.data.local.MediasOpenHelperDelegate;

public class i_2 {

    public final MediasOpenHelperDelegate b;

    public i_2(a_2 config, MediasOpenHelperDelegate delegate, String identityHash, String legacyHash) {
        this.b = delegate;
    }

    /** Called when the database file is created. */
    public void a(SQLiteDatabase db) {
        // Only creates tables; Room also records the identity hash and runs the delegate's
        // onCreate.
        this.b.createAllTables(db);
    }

    /** No migrations are registered and they are required. */
    public void c(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                + " was required but not found.");
    }
}
