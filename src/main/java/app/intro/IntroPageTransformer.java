package app.intro;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that enablePageTransformer installs on the intro pager.
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {


    public IntroPageTransformer() {

    }

}
