/*
 * Click handler that builds and shows the non-cancelable invite-doctor dialog, stores its three
 * labels and three inputs on the shared DashboardNavigation, and wires focus, submit and cancel
 * listeners to them before closing the drawer. The focus and submit listeners later read those
 * same fields, so they must be assigned here before any listener runs.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.R;

public class InviteDoctorListener implements View.OnClickListener {
    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public InviteDoctorListener(DashboardNavigation dashboardNavigation, DrawerLayout drawerLayout) {
        this.activity = dashboardNavigation;
        this.drawerLayout = drawerLayout;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The dashboard is captured once so every listener below gets the same instance whose
        // fields this method fills.
        final DashboardNavigation activity2 = this.activity;
        final Dialog alertDialog = new Dialog(activity2.context);
        alertDialog.requestWindowFeature(1);
        alertDialog.setContentView(R.layout.dialoginvitedoctor);
        // Not cancelable, so the dialog closes only through the submit or cancel buttons wired
        // below.
        alertDialog.setCancelable(false);
        final Button btnSubmit = (Button)alertDialog.findViewById(R.id.btnInvite);
        final Button btnCancel = (Button)alertDialog.findViewById(R.id.btnCancel);
        // These views overwrite the dashboard's label and input fields; opening the dialog again
        // replaces them with the new dialog's views.
        activity2.headerText = (TextView)alertDialog.findViewById(R.id.txtDocNumber);
        activity2.subtitleText = (TextView)alertDialog.findViewById(R.id.txtDocEmail);
        activity2.statusText= (TextView)alertDialog.findViewById(R.id.txtdrName);
        activity2.firstInput = (EditText)alertDialog.findViewById(R.id.editTextDocNumber);
        activity2.secondInput = (EditText)alertDialog.findViewById(R.id.editTextDocEmail);
        activity2.thirdInput = (EditText)alertDialog.findViewById(R.id.editTextdrName);
        // Each focus listener recolors the label paired with its input: phone with headerText,
        // email with subtitleText, name with statusText.
        activity2.firstInput.setOnFocusChangeListener(new DocNumberFocusListener(activity2));
        activity2.secondInput.setOnFocusChangeListener(new DocEmailFocusListener(activity2));
        activity2.thirdInput.setOnFocusChangeListener(new DocNameFocusListener(activity2));
        // Submit validates the three inputs and dismisses the dialog itself when an invite starts.
        btnSubmit.setOnClickListener(new InviteSubmitListener(activity2, alertDialog));
        btnCancel.setOnClickListener(new CancelDialogListener(activity2, alertDialog));
        alertDialog.show();
        // The drawer closes after the dialog is shown, leaving the dialog on screen.
        this.drawerLayout.closeDrawer(this.activity.navLayout, true);
    }
}
