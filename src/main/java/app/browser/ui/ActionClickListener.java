package app.browser.ui;

import app.download.core.DownloadItem;
import kotlin.jvm.internal.Ref;

import android.view.View;

/**
 * Mode picks the itemListener callback: 0 card, 1 pause, 2 download. presenter must be a
 * HistoryAdapter, or the cast fails only at click time.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Fixed when the listener is built and passed unchanged to each callback.
     */
    public final int position;
    public final Object presenter;
    public final Object entry;

    public ActionClickListener(int mode, int position, Object presenter, Object entry) {
        this.mode = mode;
        this.position = position;
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        // The entry is a captured reference holding the clicked item
        switch (mode) {
            case 0:
                ((HistoryAdapter) this.presenter).getItemListener().onCardClicked((DownloadItem) ((Ref.ObjectRef) this.entry).element, this.position);
                break;
            case 1:
                ((HistoryAdapter) this.presenter).getItemListener().onPauseClicked((DownloadItem) ((Ref.ObjectRef) this.entry).element, this.position);
                break;
            case 2:
                ((HistoryAdapter) this.presenter).getItemListener().onDownloadClicked((DownloadItem) ((Ref.ObjectRef) this.entry).element, this.position);
                break;
            default:
                // Any mode outside 0 to 2 throws NullPointerException on click.
                throw null;
        }
    }
}
