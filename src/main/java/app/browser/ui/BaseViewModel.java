package app.browser.ui;

import f.n.x;

public final class BaseViewModel extends x {
}
