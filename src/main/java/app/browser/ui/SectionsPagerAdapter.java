/*
 * Supplies the main screen's pages: position 0 is the Facebook browser, 1 the link page, and any
 * other position the history page. Each page is built on its first request and then kept in a
 * public field for reuse. The page count and the titles both come from TabTitles.TAB_TITLES, whose
 * entries are string resource ids.
 */
package app.browser.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class SectionsPagerAdapter extends FragmentPagerAdapter {
    public FacebookBrowserFragment browserTab;
    public final Context context;
    public LinkFragment dialogTab;
    public HistoryFragment listTab;

    public SectionsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TabTitles.TAB_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created once and kept, so the runnables can reach it.
        if (position == 0) {
            if (browserTab == null) {
                browserTab = new FacebookBrowserFragment();
            }
            return browserTab;
        }
        if (position == 1) {
            if (dialogTab == null) {
                dialogTab = new LinkFragment();
            }
            return dialogTab;
        }
        if (listTab == null) {
            listTab = new HistoryFragment();
        }
        return listTab;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below TAB_TITLES.length, which getCount ensures for calls from the
        // pager.
        return context.getResources().getString(TabTitles.TAB_TITLES[position]);
    }
}
