/*
 * Shows a dialog of the contact numbers stored for the user's login lab, one row per
 * comma-separated number. Each row gets a CallDoctorListener built from the whole number array and
 * that row's index. Close dismisses the dialog through DismissDialogListener. The check for a
 * network comes first, and the check for a stored number second, each ending with a toast.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitia.R;

import app.support.RequestBuilder;

/**
 * Drawer entry "Call": lists the numbers stored for the doctor's lab (comma separated), each one
 * opening the dialer. With no number stored only a toast is shown.
 */
public class CallClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public CallClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(activity.activity.getApplicationContext())) {
            Toast.makeText(activity.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a loaded profile there is no lab name to look up, so this case is handled like a
        // lab with no number.
        String number = activity.userProfile == null ? null : activity.repository.getLabContactByLoginLab(activity.userProfile.loginLabName);
        // An empty string and a single dash both count as no number stored.
        if (number == null || number.equals("") || number.equals("-")) {
            Toast.makeText(activity.context, "No contact to call", Toast.LENGTH_LONG).show();
            return;
        }
        // For example, "0201,0202" gives two rows. The parts are not trimmed, so a space after a
        // comma stays in the shown text.
        String[] items = number.split(",");
        Dialog dialog = new Dialog(activity.context);
        LinearLayout phoneLayout = (LinearLayout) RequestBuilder.inflateDialogView(dialog, 1, R.layout.lab_doc_contacts, R.id.parentPhoneLayoutLab);
        // only the lab's numbers are listed
        dialog.findViewById(R.id.parentlayoutPhoneReferral).setVisibility(View.GONE);
        for (int k = 0; k < items.length; k++) {
            View phoneView = activity.activity.getLayoutInflater().inflate(R.layout.phone_layout, null);
            ((TextView) phoneView.findViewById(R.id.txtLabDocNumbers)).setText(items[k]);
            phoneLayout.addView(phoneView);
            // The listener gets the array and the index k rather than the single number.
            phoneView.setOnClickListener(new CallDoctorListener(activity, items, k));
        }
        dialog.findViewById(R.id.tvClose).setOnClickListener(new DismissDialogListener(activity, dialog));
        dialog.show();
    }
}
