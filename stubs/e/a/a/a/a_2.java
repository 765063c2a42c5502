// Stand-in for the minified Room cursor helper (getColumnIndexOrThrow).
package e.a.a.a;

import android.database.Cursor;

public class a_2 {

    public static int E(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return index;
    }
}
