/*
 * Draws a horizontal tab strip tied to a ViewPager. setViewPager fills the inner TabStrip with one
 * TextView per adapter page and listens for page changes, and a tap on a tab moves the pager.
 * TabStrip.onDraw reads the pager's current item each time it draws the underline.
 * setDistributeEvenly only affects tabs built afterwards, so it must come before setViewPager; the
 * colorizer is read on every draw and may be set at any time.
 */
package com.cyvitia.slidingTabView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: one title per page from the adapter's page titles, a tap selects
 * the page, and the selected tab is underlined in the colour the TabColorizer gives.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the underline colour of the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view; it holds the tabs in page order, so a child index equals
     * a page index.
     */
    private final TabStrip strip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private TabColorizer colorizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to this view's width when the tabs are narrower, so evenly weighted
        // tabs share the full width.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        strip.invalidate();
    }

    /** Builds one tab per page of the pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first, so a later call rebuilds the strip instead of appending; a
        // null pager leaves it empty.
        strip.removeAllViews();
        viewPager = pager;
        if (pager == null) return;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The underline is redrawn and the strip scrolls to the new tab's left edge, since
                // the strip may be wider than this view.
                strip.invalidate();
                View tab = strip.getChildAt(position);
                if (tab != null) smoothScrollTo(tab.getLeft(), 0);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter there are no titles, so the strip stays empty while the page listener
        // stays attached.
        if (adapter == null) return;
        // 12dp in pixels: at density 2.0 that is 24 px on every side of each title.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(0xFFFFFFFF);
            tab.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 gives every tab an equal share of the strip; otherwise each
            // tab is as wide as its title.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, params);
        }
    }

    /** The row of tabs; draws the underline under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on so the underline is
            // painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // There is nothing to draw before setViewPager or while the strip has no tabs.
            if (viewPager == null || getChildCount() == 0) return;
            int selected = viewPager.getCurrentItem();
            View tab = getChildAt(selected);
            // A current item with no matching tab, such as a page added after setViewPager, draws
            // no underline.
            if (tab == null) return;
            // White when no colorizer is set.
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selected) : 0xFFFFFFFF);
            int thickness = (int) (3 * getResources().getDisplayMetrics().density);
            // A bar 3dp tall along the bottom edge, spanning the selected tab; at density 3.0 that
            // is 9 px.
            canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
        }
    }
}
