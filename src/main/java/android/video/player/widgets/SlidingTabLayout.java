/*
 * Shows a ViewPager's pages as tabs in a horizontally scrolling strip. setViewPager clears the
 * strip and inflates one equally weighted tab per adapter page with its title. Each tab's click
 * selects its page. A page-change listener then passes scroll progress to the strip and scrolls
 * this view so that it follows the current tab's left edge during a swipe.
 */
package android.video.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tabs.SlidingTabStrip;

/**
 * Tab bar for a ViewPager: one tab view (tabViewLayoutId, title in tabViewTextViewId) per page,
 * a tap selects the page, and the strip's indicator follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public int tabViewLayoutId;
    public int tabViewTextViewId;
    public final SlidingTabStrip tabStrip;
    public ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the strip stretch to the full width when the tabs are narrower than
        // the view.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager pager) {
        // Clears old tabs first, so passing null leaves an empty strip.
        tabStrip.removeAllViews();
        viewPager = pager;
        // The pager must already have an adapter, since its page count is read right away.
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            final int position = i;
            // Copying i into a final local gives each click listener its own page index.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Each call adds another listener to the pager. Earlier ones are not removed here.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                tabStrip.onPageScrolled(position, offset);
                View tab = tabStrip.getChildAt(position);
                // Example: halfway from a tab at left 200 with width 200, the view scrolls to x
                // 300.
                if (tab != null) scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
            }
        });
        // Syncs the indicator with the page already showing, since no scroll event has fired yet.
        tabStrip.onPageScrolled(pager.getCurrentItem(), 0f);
    }
}
