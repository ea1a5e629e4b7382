/*
 * Backs a two-tab appointments pager in which the length of pageTitles decides how many pages
 * exist. getItem builds a fresh fragment for each position, and each fragment receives the stored
 * context.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.ConfirmedAppointmentsFragment;
import app.ui.PendingAppointmentsFragment;

public class AppointmentPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    public CharSequence[] pageTitles = {"Pending Appointments", "Confirmed Appointments"};

    public AppointmentPagerAdapter(FragmentManager fragmentManager, Context context) {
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
        // Only position 0 maps to pending appointments; any other index, including one outside
        // pageTitles, maps to confirmed.
        if (position == 0) {
            return new PendingAppointmentsFragment(context);
        } else {
            return new ConfirmedAppointmentsFragment(context);
        }
    }
}
