package app.intro;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that enablePageTransformer installs on the intro pager.
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {


    public IntroPageTransformer() {

    }

    /** Fades a slide out as it moves off the screen. */
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }

}
