/*
 * Confirms cancelling a pending appointment from a dialog with a comment field. A non-empty
 * comment logs an analytics event, starts the owning fragment's cancel task with that comment, and
 * dismisses the dialog. An empty comment only marks the field with an error and keeps the dialog
 * open for another try.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.support.RequestBuilder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;


public class CancelAppointmentClick implements View.OnClickListener {
    public final PendingAppointmentsFragment owner;
    public final EditText commentField;
    public final int requestId;
    public final Dialog dialog;

    public CancelAppointmentClick(PendingAppointmentsFragment owner, EditText commentField, int requestId, Dialog dialog) {
        this.owner = owner;
        this.commentField = commentField;
        this.requestId = requestId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (RequestBuilder.getTextLength(this.commentField) != 0) {
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Appointments");
            event.putCustomAttribute("Cancel Appointment", this.owner.userName);
            analytics.logCustom(event);
            String comment = this.commentField.getText().toString();
            // The task is created and started before the dismiss, so the request still goes out
            // even though the dialog closes right after.
            PendingAppointmentsFragment.CancelAppointmentTask task = this.owner.new CancelAppointmentTask(this.requestId, comment);
            task.execute();
            this.dialog.dismiss();
        } else {
            this.commentField.setError("Please enter comment");
        }

    }
}
