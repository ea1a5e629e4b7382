/*
 * Drives a two-page fragment pager. The length of pageTitles sets both the page count and the tab
 * titles, and getItem creates a new fragment for each requested position, passing each one the
 * context given at construction.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.AccessionFragment;
import app.ui.PendingAccessionFragment;

public class AccessionPagerAdapter extends FragmentStatePagerAdapter {
    public CharSequence[] pageTitles = {"Pending Accession", "Accessed Accession"};
    public Context context;

    public AccessionPagerAdapter(FragmentManager fragmentManager, Context context) {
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
        // Position 0 yields the pending page, and every other position yields the accessed page.
        if (position == 0)
            return new PendingAccessionFragment(context);
        else
            return new AccessionFragment(context);
    }
}
