/*
 * An empty AndroidX ViewModel subclass that adds no state or behaviour of its own.
 */
package app.browser.ui;

import androidx.lifecycle.ViewModel;

public final class BaseViewModel extends ViewModel {
}
