/*
 * Handles a tap on a patient card in ReportListAdapter. After a network check it copies the row's
 * report IDs and test names into arrays. It passes them with the patient name either to the
 * adapter's listener or to SlidingReportView as intent extras. The row is looked up by the
 * position stored at construction.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.SlidingReportView;

import app.util.AppUtils;

public class ReportCardClickListener implements View.OnClickListener {

    public final ReportListAdapter adapter;
    public final int position;

    public ReportCardClickListener(ReportListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Opens the selected patient's completed reports, either through the
        // adapter's listener or in the report viewer screen

        if(!AppUtils.isNetworkAvailable(adapter.context)){
            Toast.makeText(adapter.context,"You are not connected to the Internet.",Toast.LENGTH_SHORT).show();

        }else {
            // For example, reportIds [11, 12] and testNames ["CBC", "LFT"] become reportIdArray
            // {11, 12} and testNamesArray {"CBC", "LFT"}.
            int reportsCount = adapter.items.get(position).reportIds.size();
            int[] reportIdArray = new int[reportsCount];
            // testNames must have at least as many entries as reportIds, or the copy loop
            // throws.
            String[] testNamesArray = new String[adapter.items.get(position).testNames.size()];
            String patientName = adapter.items.get(position).fullName;

            for (int i = 0; i < adapter.items.get(position).reportIds.size(); i++) {
                reportIdArray[i] = adapter.items.get(position).reportIds.get(i);
                testNamesArray[i] = adapter.items.get(position).testNames.get(i);
            }

            // With no report IDs nothing is opened and a toast is shown instead.
            if (reportsCount >= 1) {
                // When useCallback is set, listener must be non-null, since it is called without a
                // check.
                if(adapter.useCallback){
                    adapter.listener.onReportsSelected(reportIdArray,testNamesArray,patientName);
                }else {
                    Intent j = new Intent(v.getContext(), SlidingReportView.class);
                    j.putExtra("Array_Report_ID", reportIdArray);
                    j.putExtra("Array_Report_Name", testNamesArray);
                    j.putExtra("Name", patientName);
                    j.putExtra("testFlag", 1);
                    (v.getContext()).startActivity(j);
                }
            } else
                Toast.makeText(v.getContext(), "No Complete Reports to show!", Toast.LENGTH_SHORT).show();
        }
    }
}
