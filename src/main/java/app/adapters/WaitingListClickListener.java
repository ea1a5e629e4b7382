/*
 * Opens SlidingReportView for the tapped waiting-list patient after checking the network. It
 * builds a display name from the full name, a short sex code and a two-character age. When
 * completedFlags is filled, it orders the report IDs and test names so reports with completed flag
 * 1 come before those with flag 0. The row is found by the position captured when the card was
 * bound.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.SlidingReportView;

import app.util.AppUtils;

public class WaitingListClickListener implements View.OnClickListener {

    public final WaitingListAdapter adapter;
    public final int position;

    public WaitingListClickListener(WaitingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if(!AppUtils.isNetworkAvailable(adapter.context)){
            Toast.makeText(adapter.context,"You are not connected to the Internet.",Toast.LENGTH_SHORT).show();
        }else {

            // The arrays are sized from reportIds and testNames. testNames, and completedFlags
            // when not empty, must have at least as many entries as reportIds, or the copy loops
            // throw.
            int reportsCount = adapter.items.get(position).reportIds.size();
            int[] reportIdArray = new int[reportsCount];
            String[] testNamesArray = new String[adapter.items.get(position).testNames.size()];
            String gender;
            String ageYrs;
            String age;
            String patientName = adapter.items.get(position).fullName;
            String referral = adapter.items.get(position).designation;
            // Ages of one or two characters are kept, longer ones are cut to their first two, and
            // an empty age becomes "-". For example, "7" stays "7" and "123" becomes "12".
            if (!adapter.items.get(position).age.equals("")) {
                if (adapter.items.get(position).age.length() == 2 || adapter.items.get(position).age.length() == 1)
                    ageYrs = adapter.items.get(position).age;
                else
                    ageYrs = adapter.items.get(position).age.substring(0, 2);
            } else
                ageYrs = "-";
            // Only the exact strings "Male" and "Female" map to M and F; anything else, including
            // other letter case, becomes O.
            gender = adapter.items.get(position).sex.equals("Male") ? "M" : adapter.items.get(position).sex.equals("Female") ? "F" : "O";
            age = ageYrs;
            int index = 0;
            // For example, a full name N with sex "Female" and age "34" becomes "N (F - 34)".
            patientName = patientName + " (" + gender + " - " + age + ")";

            // For example, reportIds [7, 8, 9] with completedFlags [0, 1, 0] give reportIdArray
            // {8, 7, 9}, with the test names moved the same way. Entries whose flag is neither 0
            // nor 1 are skipped, so the arrays' last slots keep 0 and null.
            if (adapter.items.get(position).completedFlags.size() != 0) {

                for (int i = 0; i < adapter.items.get(position).reportIds.size(); i++) {
                    if (adapter.items.get(position).completedFlags.get(i) == 1) {
                        reportIdArray[index] = adapter.items.get(position).reportIds.get(i);
                        testNamesArray[index] = adapter.items.get(position).testNames.get(i);
                        index++; // Increase the array Element only in this case
                    }
                }
                for (int i = 0; i < adapter.items.get(position).reportIds.size(); i++) {
                    if (adapter.items.get(position).completedFlags.get(i) == 0) {

                        reportIdArray[index] = adapter.items.get(position).reportIds.get(i);
                        testNamesArray[index] = adapter.items.get(position).testNames.get(i);
                        index++; // Increase the array Element only in this case
                    }
                }

            } else {

                for (int i = 0; i < adapter.items.get(position).reportIds.size(); i++) {
                    reportIdArray[i] = adapter.items.get(position).reportIds.get(i);
                    testNamesArray[i] = adapter.items.get(position).testNames.get(i);
                }
            }

            if (reportsCount >= 1) {

                Intent j = new Intent(v.getContext(), SlidingReportView.class);
                j.putExtra("Array_Report_ID", reportIdArray);
                j.putExtra("Array_Report_Name", testNamesArray);
                j.putExtra("Name", patientName);
                // Unlike the report card listener, this intent carries the designation and no
                // testFlag.
                j.putExtra("designation", referral);
                (v.getContext()).startActivity(j);
            } else
                Toast.makeText(v.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
        }
    }
}
