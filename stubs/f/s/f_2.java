// Stand-in for the minified Room runtime's invalidation tracker.
package f.s;

import com.download.insta.save.data.source.local.MediasDataBase;

/** d is typed MediasDataBase because that class, not h_2, holds the query executor field b. */
public class f_2 {

    public final MediasDataBase d;

    /**
     * Holds only the database; Room's tracker also watches tables.
     */
    public f_2(MediasDataBase database) {
        this.d = database;
    }
}
