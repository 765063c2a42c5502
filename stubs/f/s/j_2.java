// Stand-in for the minified Room runtime's pooled query (RoomSQLiteQuery).
package f.s;

import java.util.TreeMap;

public class j_2 {

    public static final TreeMap<Integer, j_2> l = new TreeMap<>();

    public final int a;
    public String d;
    public int k;

    public j_2(int capacity) {
        this.a = capacity;
    }

    /** Returns this query to the pool, unless the pool is already full. */
    public void d() {
        synchronized (l) {
            // Room adds it anyway, then trims the pool.
            if (l.size() < 15) {
                l.put(this.a, this);
            }
        }
    }
}
