/*
 * On a tap, it checks the network and reads the patient at the fixed position from the adapter's
 * items. It then orders that patient's report ids and test names and starts SlidingReportView with
 * them as parallel arrays, plus a display name and the designation.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.SlidingReportView;

import app.util.AppUtils;

/**
 * Opens the tapped patient's reports in the report viewer, completed reports first. The row
 * position is fixed when the card is bound.
 */
public class PatientItemClickListener implements View.OnClickListener {
    public final PatientListFragment.PatientAdapter adapter;
    public final int position;

    public PatientItemClickListener(PatientListFragment.PatientAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Without a connection, it stops here, before reading the adapter or building anything.
        if (!AppUtils.isNetworkAvailable(adapter.context)) {
            Toast.makeText(adapter.context, "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        PatientRecord3 patient = adapter.items.get(position);
        int count = patient.reportIds.size();
        int[] reportIds = new int[count];
        String[] testNames = new String[count];
        int index = 0;
        // Two passes copy reports flagged 1 first, then those flagged 0, and a report with no
        // entry in completedFlags counts as 1. With reportIds [11,12,13] and completedFlags [0,1],
        // pass 1 takes 12 and 13 and pass 0 takes 11, giving [12,13,11].
        for (int pass = 1; pass >= 0; pass--) {
            for (int i = 0; i < count; i++) {
                int completed = i < patient.completedFlags.size() ? patient.completedFlags.get(i) : 1;
                if (completed == pass) {
                    reportIds[index] = patient.reportIds.get(i);
                    testNames[index] = patient.testNames.get(i);
                    index++;
                }
            }
        }
        // Checked after the loop, so a patient with no reports gets this message and no viewer
        // starts.
        if (count == 0) {
            Toast.makeText(v.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(v.getContext(), SlidingReportView.class);
        intent.putExtra("Array_Report_ID", reportIds);
        intent.putExtra("Array_Report_Name", testNames);
        // The title joins fullName with sex and age in brackets, separated by " - ".
        intent.putExtra("Name", patient.fullName + " (" + patient.sex + " - " + patient.age + ")");
        intent.putExtra("designation", patient.designation);
        v.getContext().startActivity(intent);
    }
}
