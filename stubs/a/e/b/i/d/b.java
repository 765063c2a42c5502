// Stand-in for a minified library's text sink interface.
package a.e.b.i.d;

public interface b {
    void b(String s);
}
