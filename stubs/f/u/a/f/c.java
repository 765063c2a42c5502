// Stand-in for the minified SQLite support library's open helper factory.
package f.u.a.f;

/**
 * Lacks the factory's create method.
 */
public class c {

    public c() {
    }
}
