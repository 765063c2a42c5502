// Stand-in for the minified lifecycle library's MutableLiveData.
package f.n;

import androidx.lifecycle.MutableLiveData;

public class p<T> extends MutableLiveData<T> {

    /** Sets the value; callers are on the main thread. */
    public void h(T value) {
        setValue(value);
    }
}
