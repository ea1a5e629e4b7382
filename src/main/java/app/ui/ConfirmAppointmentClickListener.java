package app.ui;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import d.c.a.b.p;

public class ConfirmAppointmentClickListener implements View.OnClickListener{


    public final PendingAppointmentsFragment.AppointmentAdapter holder;
    public final int position;

    public ConfirmAppointmentClickListener(PendingAppointmentsFragment.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Connectivity is checked first, so while offline no analytics event is logged and no
        // confirm task starts.
        if (!AppUtils.isOnline(holder.context)) {
            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            d.c.a.b.a analytics = d.c.a.b.a.v();
            p event = new p("Appointments");
            event.b.a("Confirm Appointment", holder.fragment.userName);
            analytics.a(event);
            // The task receives the row position captured when this listener was created.
            holder.fragment.new ConfirmAppointmentTask(position).execute();
        }
    }
}
