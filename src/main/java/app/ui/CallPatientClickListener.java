/*
 * Logs a "Call Patient" analytics event tagged with the fragment's user name, then opens the phone
 * app with the contact number of the appointment at the stored position. The event is logged
 * before the intent starts, so it is recorded even if no app can handle the number.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;


public class CallPatientClickListener implements View.OnClickListener {
    public final PendingAppointmentsFragment.AppointmentAdapter holder;
    public final int position;

    public CallPatientClickListener(PendingAppointmentsFragment.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Appointments");
        event.putCustomAttribute("Call Patient", holder.fragment.userName);
        analytics.logCustom(event);

        Fragment fragment = holder.fragment;
        String phone = holder.appointments.get(position).patientContact;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with a tel: URI shows the number ready to dial rather than placing the call.
        // The number is appended as stored, without escaping.
        intent.setData(Uri.parse("tel:" + phone));
        fragment.startActivity(intent);
    }
}
