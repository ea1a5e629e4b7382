/*
 * Handles the confirm button of a cancel-appointment dialog. A comment is required. With one, it
 * logs an analytics event tagged with the fragment's user name, starts the fragment's cancel task
 * for the stored appointment id and closes the dialog. An empty comment instead shows an error on
 * the field and leaves the dialog open.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.support.RequestBuilder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class CancelAppointmentListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment owner;
    public final EditText commentField;
    public final int appointmentId;
    public final Dialog dialog;

    public CancelAppointmentListener(ConfirmedAppointmentsFragment owner, EditText commentField, int appointmentId, Dialog dialog) {
        this.owner = owner;
        this.commentField = commentField;
        this.appointmentId = appointmentId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Length comes from RequestBuilder; only a length of exactly zero blocks the cancellation.
        boolean commentBoxEmpty = RequestBuilder.getTextLength(commentField) == 0;


        if (!commentBoxEmpty) {

            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Appointments");
            event.putCustomAttribute("Cancel Appointment", owner.userName);
            analytics.logCustom(event);

            String comment = commentField.getText().toString();
            // CancelAppointmentTask is an inner class of the fragment, so it is built on the owner
            // instance; the dialog closes right after the task starts, without waiting for its
            // result.
            owner.new CancelAppointmentTask(appointmentId, comment).execute();

            dialog.dismiss();
        } else {
            commentField.setError("Please enter comment");
        }
    }

}
