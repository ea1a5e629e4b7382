/*
 * Logs a "Call Patient" analytics event, then opens a view intent on a tel: URI built from the
 * tapped appointment's contact. This hands the number to the dialer rather than placing the call.
 * An empty contact yields the bare "tel:" URI.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;


public class CallPatientClick implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment.AppointmentsAdapter holder;
    public final int position;

    public CallPatientClick(final ConfirmedAppointmentsFragment.AppointmentsAdapter holder, final int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Appointments");
        event.putCustomAttribute("Call Patient", this.holder.owner.userName);
        analytics.logCustom(event);
        this.holder.owner.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("tel:" + this.holder.appointments.get(position).patientContact)));
    }
}
