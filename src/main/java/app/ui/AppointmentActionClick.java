/*
 * Handles a tap on a confirmed appointment's action button. It logs an analytics event, then opens
 * billing when the appointment has no usable reference id and the confirmation screen otherwise.
 * It reaches the appointment list, context and owning fragment through the adapter it is given,
 * and the position picks the row when the click happens.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Billing;
import com.cyvitia.ConfirmAppointmentActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.Appointment;
import app.support.RequestBuilder;


public class AppointmentActionClick implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment.AppointmentsAdapter holder;
    /**
     * Index into holder.appointments, read on every click, so the row comes from the list as it
     * stands at that moment.
     */
    public final int position;

    public AppointmentActionClick(final ConfirmedAppointmentsFragment.AppointmentsAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Appointments");
        event.putCustomAttribute("Bill Patient", this.holder.owner.userName);
        analytics.logCustom(event);
        // A reference id counts as missing when it is null, empty, the literal text "null" or "0".
        // For example, "0" goes to billing and "1234" goes to confirmation.
        if (this.holder.appointments.get(position).referenceId == null || this.holder.appointments.get(position).referenceId.equals("") || this.holder.appointments.get(position).referenceId.equals("null") || this.holder.appointments.get(position).referenceId.equals("0")) {
            Appointment appt = this.holder.appointments.get(position);
            Intent intent = new Intent(this.holder.context, Billing.class);
            intent.putExtra("patientId", appt.patientId);
            intent.putExtra("PatientFullName", appt.patientName);
            intent.putExtra("token", this.holder.owner.userSession.token);
            intent.putExtra("docId", this.holder.owner.referralId);
            intent.putExtra("orgId", this.holder.owner.orgId);
            intent.putExtra("PatientAge", appt.patientAge);
            intent.putExtra("PatientGender", appt.patientGender);
            intent.putExtra("appointmentId", appt.id);
            intent.putExtra("docName", "");
            intent.putExtra("orgName", "");
            // The billing flag is written to the owner's preferences before the billing activity
            // starts. The doctor and organisation names are sent empty; only their ids carry
            // values.
            RequestBuilder.putInt(this.holder.owner.prefs, "appointmentBillingFlag", 1);
            this.holder.owner.startActivity(intent);
        } else {
            final Appointment appointment = this.holder.appointments.get(position);
            Intent intent = new Intent(this.holder.context, ConfirmAppointmentActivity.class);
            intent.putExtra("referenceId", appointment.referenceId);
            intent.putExtra("patientId", appointment.patientId);
            intent.putExtra("appointmentId", appointment.id);
            this.holder.owner.startActivity(intent);
        }
    }
}
