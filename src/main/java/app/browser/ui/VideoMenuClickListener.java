/*
 * Shows the overflow popup for one history row, anchored to its action_more button, and forwards
 * the chosen entry to the adapter's item listener. The menu is trimmed for the item before it is
 * shown. The item is read through a Ref.ObjectRef, so the listener acts on whatever element the
 * ref holds at click time.
 */
package app.browser.ui;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import app.download.core.DownloadItem;

import com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown.R;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class VideoMenuClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryAdapter.HistoryViewHolder holder;
    public final Ref.ObjectRef<DownloadItem> item;

    public VideoMenuClickListener(HistoryAdapter historyAdapter, HistoryAdapter.HistoryViewHolder historyViewHolder, Ref.ObjectRef<DownloadItem> objectRef) {
        this.adapter = historyAdapter;
        this.holder = historyViewHolder;
        this.item = objectRef;
    }

    @Override
    public final void onClick(final View v) {
        PopupMenu popupMenu = new PopupMenu(this.adapter.getFragment().requireContext(), (ImageButton) this.holder.getCv().findViewById(R.id.action_more));
        popupMenu.inflate(R.menu.itempopmenu);
        // Items without a post URL lose the copy-URL entry, since there is nothing to copy.
        if (TextUtils.isEmpty(this.item.element.post)) {
            popupMenu.getMenu().removeItem(R.id.action_copyurl);
        }
        // The share entry stays only when the item's state equals its stateFailed value; every
        // other state removes it.
        if (this.item.element.state != this.item.element.stateFailed) {
            popupMenu.getMenu().removeItem(R.id.action_share);
        }
        // PopupMenu hides icons by default, so reflection reaches the private mPopup helper and
        // calls setForceShowIcon(true). If the field or method is absent on a platform version,
        // the exception is printed and the menu still shows, without icons.
        try {
            Field popupField = PopupMenu.class.getDeclaredField("mPopup");
            Intrinsics.checkNotNullExpressionValue(popupField, "PopupMenu::class.java.getDeclaredField(\"mPopup\")");
            popupField.setAccessible(true);
            Object menuPopupHelper = popupField.get(popupMenu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(menuPopupHelper, new Object[]{true});
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem != null) {
                    // Returning true marks the click as handled, and the menu item ID tells the
                    // listener which action was chosen.
                    VideoMenuClickListener.this.adapter.getItemListener().onMenuAction(VideoMenuClickListener.this.item.element, menuItem.getItemId());
                    return true;
                }
                Intrinsics.checkNotNullParameter(menuItem, "item");
                throw null;
            }
        });
        popupMenu.show();
    }
}
