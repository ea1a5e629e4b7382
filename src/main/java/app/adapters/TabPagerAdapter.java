/*
 * Builds the three home collection tabs. The titles array fixes the tab count, and getItem must
 * hand out fragments in the same order.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.homecollection.HomeCollectionFragment;
import app.homecollection.HomeCollectionFragment2;
import app.homecollection.OngoingHcFragment;

/**
 * The home collection tabs: requests from patients, approved collections nobody collects yet, and
 * the ones a collecting person has.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    public CharSequence[] pageTitles = {"Requests", "Unassigned", "Ongoing"};

    public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this when it needs a page. Position 0 makes HomeCollectionFragment2, 1
        // makes HomeCollectionFragment, and any other position makes the ongoing list, each a new
        // instance given the stored context.
        if (position == 0) {
            return new HomeCollectionFragment2(context);
        } else if (position == 1) {
            return new HomeCollectionFragment(context);
        } else {
            return new OngoingHcFragment(context);
        }
    }
}
