/*
 * Serves pages straight from the list passed in, reading its size and entries on every call, so
 * changes to that list appear after notifyDataSetChanged; a position outside the list throws from
 * List.get.
 */
package app.intro;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IntroPagerAdapter extends FragmentPagerAdapter {


    public List<Fragment> fragments;


    public IntroPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }


}
