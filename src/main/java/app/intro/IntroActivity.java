/*
 * Runs a full-screen intro of swipeable fragment slides with skip, next and done buttons and a row
 * of indicator dots. onCreate inflates the layout, wires the buttons and builds a pager adapter
 * over the shared fragments list. It then calls the subclass's initSlides to fill that list, and
 * only after that creates one dot per fragment. Selecting a page recolours the dots and, on the
 * last page, swaps skip and next for done. Subclasses supply initSlides, onSkip and onDone;
 * addFragment works only once the adapter exists, which holds from initSlides onward.
 */
package app.intro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class IntroActivity extends FragmentActivity {
    /**
     * Same list object the adapter reads, so slides added here show up in the pager once the
     * adapter is notified.
     */
    public List<Fragment> fragments = new Vector<>();
    public IntroPagerAdapter adapter;
    public List<ImageView> dots;
    /**
     * Set once from fragments.size() after initSlides returns; onPageSelected compares against it
     * to find the last page.
     */
    public int pageCount;
    public Vibrator vibrator;
    public boolean vibrateEnabled = false;
    /**
     * Passed to Vibrator.vibrate, which takes milliseconds; all three buttons use it, but only
     * while vibrateEnabled is true.
     */
    public int vibrateDuration = 20;
    public ViewPager pager;
    /**
     * Read on each page selection after the last-page check, so false keeps skip hidden on every
     * page selected after that.
     */
    public boolean skipEnabled = true;


    /**
     * Adds a new instance built from the given fragment's class name with null arguments, not the
     * given object, so state set on that object is not carried over. It needs adapter, so call it
     * from initSlides or later; before onCreate reaches the adapter line, the notify call throws a
     * NullPointerException after the add.
     */
    public void addFragment(Fragment fragment, Context context) {
        fragments.add(Fragment.instantiate(context, fragment.getClass().getName(), null));
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(IntroLayouts.intro_layout);

        final TextView skip = (TextView) findViewById(IntroIds.skip);
        final ImageView next = (ImageView) findViewById(IntroIds.next);
        final TextView done = (TextView) findViewById(IntroIds.done);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled) {
                    vibrator.vibrate(vibrateDuration);
                }
                onSkip();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled) {
                    vibrator.vibrate(vibrateDuration);
                }
                // Moves forward one page from the current one; the page listener below hides next
                // on the last page.
                int pos = pager.getCurrentItem();
                pos = pos + 1;
                pager.setCurrentItem(pos);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateEnabled) {
                    vibrator.vibrate(vibrateDuration);
                }
                onDone();
            }
        });

        // Built before initSlides so addFragment can notify it; it keeps the fragments list
        // reference itself, not a copy.
        adapter = new IntroPagerAdapter(super.getSupportFragmentManager(), fragments);
        pager = (ViewPager) findViewById(IntroIds.view_pager);
        pager.setAdapter(adapter);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                updateDots(page);
                // the last page shows "done" in place of "skip" and "next"
                if (page == pageCount - 1) {
                    // INVISIBLE keeps skip's layout space, while GONE removes next so done can
                    // take its place.
                    skip.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);
                } else {
                    skip.setVisibility(View.VISIBLE);
                    done.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                }

                if (!skipEnabled) {
                    skip.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Slides are added here, after the pager and adapter exist and before the dots are made,
        // so the dot count matches what initSlides added.
        initSlides(savedInstanceState);

        LinearLayout indicator = (LinearLayout) findViewById(IntroIds.dotLayout);

        dots = new ArrayList<>();
        // For example, three added slides give pageCount 3, so index 2 is the page that shows
        // done.
        pageCount = fragments.size();

        for (int i = 0; i < pageCount; i++) {
            ImageView image = new ImageView(this);
            // Every dot starts grey; updateDots(0) below turns the first one white for the
            // starting page.
            image.setImageDrawable(getResources().getDrawable(IntroDrawables.indicator_dot_grey));
            indicator.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dots.add(image);
        }
        updateDots(0);
    }

    public abstract void onDone();

    public abstract void onSkip();

    public abstract void initSlides(Bundle savedInstanceState);

    /**
     * Walks every fragment index and shows white only at page, grey elsewhere; with three slides
     * and page 1 the dots read grey, white, grey. It assumes dots has at least fragments.size()
     * entries, since dots.get(i) throws otherwise.
     */
    public void updateDots(int page) {
        Resources res = getResources();
        for (int i = 0; i < fragments.size(); i++) {
            int drawable = (i == page) ? IntroDrawables.indicator_dot_white : IntroDrawables.indicator_dot_grey;
            Drawable left = res.getDrawable(drawable);
            dots.get(i).setImageDrawable(left);
        }
    }

    /**
     * Looks the view up on each call, so it works only after setContentView in onCreate, for
     * example from initSlides.
     */
    public void setBottomColor(int color) {
        LinearLayout bottom = (LinearLayout) findViewById(IntroIds.bottom);
        bottom.setBackgroundColor(color);
    }

    /**
     * Same lookup-per-call rule as setBottomColor: only valid once the layout is set.
     */
    public void setBottomSeparatorColor(int color) {
        TextView separator = (TextView) findViewById(IntroIds.bottom_separator);
        separator.setBackgroundColor(color);
    }

    /**
     * Needs pager, so call it from initSlides or later; the true argument asks ViewPager to draw
     * pages in reverse order.
     */
    public void enablePageTransformer() {

        pager.setPageTransformer(true, new IntroPageTransformer());
    }

}
