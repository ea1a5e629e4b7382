package app.billing;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Handles a tap on a single test row in the dashboard's WaitingListAdapter.
 *
 * Without a connection it shows a toast.  Otherwise it collects the test ids and
 * names of the tapped item, builds "name (M/F/O - age)" and, on a tablet, calls
 * {@code dashboard.showReportsPager(testIds, testNames, patientDetail, patientId)}.
 * When the item has no tests, a toast is shown instead.
 */
public class ReportItemClickListener implements View.OnClickListener {
    private final New_Dashboard_Tab.WaitingListAdapter tabOwner;
    private final int position;

    public ReportItemClickListener(New_Dashboard_Tab.WaitingListAdapter tabOwner, int position) {
        this.tabOwner = tabOwner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int[] testIds;
        int i;

        if (!AppUtils.isOnline(this.tabOwner.context)) {
            // 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this.tabOwner.context, "You are not connected to the Internet.", 0).show();
            return;
        }
        try {
            // Arrays are sized from testIds, so testNames needs at least as many entries or the
            // copy below throws into the catch.
            testIds = new int[this.tabOwner.items.get(this.position).reportIds.size()];
            String[] testNameArray = new String[this.tabOwner.items.get(this.position).testNames.size()];
            String patientName = this.tabOwner.items.get(this.position).fullName;
            // Age is shortened to its first two characters
            String ageStr = !this.tabOwner.items.get(this.position).age.equals("") ? (this.tabOwner.items.get(this.position).age.length() == 2 || this.tabOwner.items.get(this.position).age.length() == 1 ? this.tabOwner.items.get(this.position).age : this.tabOwner.items.get(this.position).age.substring(0, 2)) : "-";
            // Only the exact strings "Male" and "Female" map to M and F; anything else, including
            // other casing, becomes "O".
            String genderCode = this.tabOwner.items.get(this.position).sex.equals("Male") ? "M" : this.tabOwner.items.get(this.position).sex.equals("Female") ? "F" : "O";
            // For example, patientName "X", gender "Female" and age "34 Y" give "X (F - 34)"; an
            // empty age gives "X (F - -)".
            String patientDetail = patientName + " (" + genderCode + " - " + ageStr + ")";
            String patientId = this.tabOwner.items.get(this.position).designation;
            for (i = 0; i < this.tabOwner.items.get(this.position).reportIds.size(); i++) {
                testIds[i] = this.tabOwner.items.get(this.position).reportIds.get(i);
                testNameArray[i] = this.tabOwner.items.get(this.position).testNames.get(i);
            }
            // An item without tests only shows a toast. On a non-tablet, an item with tests does
            // nothing.
            if (testIds.length < 1) {
                Toast.makeText(view.getContext(), "No Completed Reports to show!", 0).show();
            } else if (this.tabOwner.dashboard.isTablet) {
                this.tabOwner.dashboard.showReportsPager(testIds, testNameArray, patientDetail, patientId);
            }
        } catch (Exception e) {
            // Any exception, such as a null age or gender, is only logged, and the tap then has no
            // visible effect.
            e.printStackTrace();
        }
    }
}
