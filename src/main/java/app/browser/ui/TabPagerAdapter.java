package app.browser.ui;

import android.content.Context;

import f.k.d.r;
import f.k.d.w;

public final class TabPagerAdapter extends w {
    public FacebookBrowserFragment browserTab;
    public final Context context;
    public LinkFragment dialogTab;
    public HistoryFragment listTab;

    public TabPagerAdapter(Context context, r fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

   
}
