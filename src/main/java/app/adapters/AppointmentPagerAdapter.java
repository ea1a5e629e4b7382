package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.ConfirmedAppointmentsFragment;
import app.ui.PendingAppointmentsFragment;

/**
 * Two-page pager whose titles come from pageTitles.
 */
public class AppointmentPagerAdapter extends c.l.a.s {
    public Context context;
    public CharSequence[] pageTitles = {"Pending Appointments", "Confirmed Appointments"};

    public AppointmentPagerAdapter(c.l.a.j fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int a() {
        return pageTitles.length;
    }

    @Override
    public CharSequence a(int position) {
        return pageTitles[position];
    }

    @Override
    public Fragment b(int position) {
        // Only position 0 is pending; any other index gives ConfirmedAppointmentsFragment, so
        // pageTitles must stay at two entries.
        if (position == 0) {
            return new PendingAppointmentsFragment(context);
        } else {
            return new ConfirmedAppointmentsFragment(context);
        }
    }
}
