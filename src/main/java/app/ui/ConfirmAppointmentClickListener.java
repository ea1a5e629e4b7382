/*
 * Confirms the appointment at the stored position. When offline, it only shows a toast, and
 * nothing is logged or sent. When online, it logs a "Confirm Appointment" analytics event tagged
 * with the fragment's user name, then starts the fragment's ConfirmAppointmentTask for that
 * position.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;


public class ConfirmAppointmentClickListener implements View.OnClickListener{


    public final PendingAppointmentsFragment.AppointmentAdapter holder;
    public final int position;

    public ConfirmAppointmentClickListener(PendingAppointmentsFragment.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (!AppUtils.isOnline(holder.context)) {
            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Appointments");
            event.putCustomAttribute("Confirm Appointment", holder.fragment.userName);
            analytics.logCustom(event);
            // ConfirmAppointmentTask is an inner class of the fragment, so it is created through
            // the fragment instance.
            holder.fragment.new ConfirmAppointmentTask(position).execute();
        }
    }
}
