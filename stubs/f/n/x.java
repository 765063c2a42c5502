// Stand-in for the minified lifecycle library's ViewModel base class.
package f.n;

import androidx.lifecycle.ViewModel;

public class x extends ViewModel {

    public x() {
    }
}
