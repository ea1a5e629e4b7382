/*
 * Opens the bill receipt for one confirmed appointment row after logging the tap as an Answers
 * custom event.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.BillReceipt;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class ViewBillClickListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment.AppointmentsAdapter holder;
    public final int position;

    public ViewBillClickListener(ConfirmedAppointmentsFragment.AppointmentsAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Appointments");
        // The event is named "Appointments" and its "View Bill" attribute carries the fragment's
        // userName.
        event.putCustomAttribute("View Bill", holder.fragment.userName);
        analytics.logCustom(event);
        Intent intent = new Intent(holder.context, BillReceipt.class);
        // The billId comes from the appointment at the stored position, read at click time, and
        // the activity is started through the fragment.
        intent.putExtra("billId", holder.appointments.get(position).billId);
        holder.fragment.startActivity(intent);
    }
}
