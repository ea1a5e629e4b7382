package app.intro;

import androidx.fragment.app.Fragment;

import c.l.a.j;
import c.l.a.q;

import java.util.List;

/**
 * Pager adapter backed by the activity's slide list.
 */
public class IntroPagerAdapter extends q {


    public List<Fragment> fragments;


    /**
     * Keeps the given list itself, so later additions change the count.
     */
    public IntroPagerAdapter(j fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int a() {
        return this.fragments.size();
    }


}
