// Stand-in for the minified Kotlin runtime's object reference holder (Ref.ObjectRef).
package i.l.b;

import java.io.Serializable;

public class j_2<T> implements Serializable {

    public T d;

    public j_2() {
    }
}
