/*
 * Click handler for the invite dialog's submit button. It copies the phone, email and name inputs
 * into the dashboard's contactNo, email and fullName, then validates them. A name and at least one
 * of phone or email are needed; each given value must pass its pattern. When they do, it starts
 * the dashboard's InviteDoctorTask, logs an "Invite Doctor" event with the name and dismisses the
 * dialog. Otherwise it sets errors on the offending fields and leaves the dialog open.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class InviteSubmitListener implements View.OnClickListener {
    public final DashboardNavigation activity;
    public final Dialog dialog;

    public InviteSubmitListener(DashboardNavigation dashboardNavigation, Dialog dialog) {
        this.activity = dashboardNavigation;
        this.dialog= dialog;
    }

    /** The tablet menu's invite dialog: its inputs and session, sent the same way. */
    public InviteSubmitListener(NavMenuController controller, Dialog dialog) {
        // The tablet menu supplies its own inputs and session, which are copied onto a new
        // DashboardNavigation so onClick reads and submits the tablet dialog's values.
        this(new DashboardNavigation(controller.activity), dialog);
        this.activity.firstInput = controller.drEdittextDocNumber;
        this.activity.secondInput = controller.drEdittextDocEmail;
        this.activity.thirdInput = controller.drEdittextdrName;
        this.activity.session = controller.loginInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The values are stored on the dashboard before validation, so they are already in place
        // when InviteDoctorTask is created.
        this.activity.contactNo = this.activity.firstInput.getText().toString();
        this.activity.email = this.activity.secondInput.getText().toString();
        this.activity.fullName = this.activity.thirdInput.getText().toString();

        // Error shown on the phone field when neither phone nor email was given
        String phoneError = "Enter phone number";
        // A missing name sets its error in the else branch below, and no invite is sent.
        if (!DashboardNavigation.isFieldEmpty(this.activity, this.activity.thirdInput)) {
            // Phone given: it must be exactly ten digits, e.g. "98765" fails with "Enter valid
            // phone number"; an email, if also given, must match the pattern too.
            if (!DashboardNavigation.isFieldEmpty(this.activity, this.activity.firstInput)) {
                boolean emailEmpty = DashboardNavigation.isFieldEmpty(this.activity, this.activity.secondInput);
                phoneError = "Enter valid phone number";
                Answers analytics;
                CustomEvent event;
                if (emailEmpty) {
                    // Only the phone is checked on this path since email is empty; a valid phone
                    // starts the task at once.
                    if (!this.activity.contactNo.matches("^\\d{10}$")) {
                        this.activity.firstInput.setError(phoneError);
                        return;
                    }
                    this.activity.new InviteDoctorTask().execute(new Void[0]);
                    analytics = Answers.getInstance();
                    event = new CustomEvent("Invite Doctor");
                } else {
                    if (!this.activity.contactNo.matches("^\\d{10}$")) {
                        this.activity.firstInput.setError(phoneError);
                        return;
                    }
                    if (!this.activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        this.activity.secondInput.setError("Enter valid email");
                        return;
                    }
                    this.activity.new InviteDoctorTask().execute(new Void[0]);
                    analytics = Answers.getInstance();
                    event = new CustomEvent("Invite Doctor");
                }
                event.putCustomAttribute("Person name", this.activity.fullName);
                analytics.logCustom(event);
                dialog.dismiss();
                return;
            }
            // No phone but an email: the email alone decides. A valid one sends the invite; an
            // invalid one gets an error and the dialog stays.
            if (!DashboardNavigation.isFieldEmpty(this.activity, this.activity.secondInput)) {
                if (this.activity.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    this.activity.new InviteDoctorTask().execute(new Void[0]);
                    dialog.dismiss();
                    Answers analytics = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Invite Doctor");
                    event.putCustomAttribute("Person name", this.activity.fullName);
                    analytics.logCustom(event);
                    return;
                }
                this.activity.secondInput.setError("Enter valid email");
                return;
            }
        } else {
            // The name error is set first; if a phone or email is present the method stops,
            // leaving only this error, so their formats are not checked until a name exists.
            this.activity.thirdInput.setError("Please enter name");
            if (!DashboardNavigation.isFieldEmpty(this.activity, this.activity.firstInput)) {
                return;
            }
            if (!DashboardNavigation.isFieldEmpty(this.activity, this.activity.secondInput)) {
                return;
            }
        }
        // Reached only when both phone and email are empty; phoneError is still "Enter phone
        // number" here, since the change to "Enter valid phone number" happens only on the
        // phone-given path, which always returns.
        this.activity.secondInput.setError("Enter email");
        this.activity.firstInput.setError(phoneError);
    }
}
