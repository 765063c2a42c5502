/*
 * Resets the link fragment's view model to state 0 whenever the dialog this listener is attached
 * to is cancelled.
 */
package app.browser.ui;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final LinkFragment linkFragment;

    public DialogCancelListener(LinkFragment linkFragment) {
        this.linkFragment = linkFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.linkFragment.getViewModel().setState(0);
    }
}
