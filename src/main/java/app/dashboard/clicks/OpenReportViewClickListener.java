/*
 * On tap of a patient row, gathers that patient's report ids and test names into arrays and builds
 * a display label from the name, sex and age. It then opens SlidingReportView with those arrays
 * and the owner's token. When offline, or when there are no report ids, it shows a toast instead.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.SlidingReportView;

public class OpenReportViewClickListener implements View.OnClickListener {
    public final MulticentreDashboardFragment.PatientListAdapter holder;
    public final int position;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isOnline(holder.context)) {
            Toast.makeText(holder.context, "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
        } else {
            // Both arrays are sized from the lists, but the loops run over reportIds. reportNames,
            // and completedFlags when it is not empty, must be at least as long.
            int[] reportIds = new int[holder.items.get(position).reportIds.size()];
            String[] reportNames = new String[holder.items.get(position).testNames.size()];
            String patientName = holder.items.get(position).fullName;
            String designation = holder.items.get(position).designation;
            String age1 = "";
            // "" gives "-", "7" or "42" are kept as they are, and anything longer keeps its first
            // two characters, so "42 Years" gives "42".
            if (holder.items.get(position).age.equals("")) {
                age1 = "-";
            } else if (holder.items.get(position).age.length() == 2 || holder.items.get(position).age.length() == 1) {
                age1 = holder.items.get(position).age;
            } else {
                age1 = holder.items.get(position).age.substring(0, 2);
            }


            String gender = holder.items.get(position).sex;
            // Only the exact strings "Male" and "Female" map to M and F; any other value,
            // including "male", becomes O.
            if (gender.equals("Male")) {
                gender = "M";
            } else if (gender.equals("Female")) {
                gender = "F";
            } else {
                gender = "O";
            }

            // Example result: "Name (F - 42)".
            patientName = patientName + " (" + gender + " - " + age1 + ")";

            // With preference 0 and completion flags present, completed reports are packed first
            // and pending ones after, each group keeping its order.
            if (holder.database.getWaitingListPref() == 0) {
                if (holder.items.get(position).completedFlags.size() != 0) {
                    int j = 0;
                    // For example, ids [11, 12, 13] with flags [0, 1, 0] give [12, 11, 13]; a flag
                    // other than 0 or 1 is skipped by both passes, leaving that trailing slot at 0
                    // and null.
                    for (int i = 0; i < holder.items.get(position).reportIds.size(); i++) {
                        if (holder.items.get(position).completedFlags.get(i) == 1) {
                            reportIds[j] = holder.items.get(position).reportIds.get(i);
                            reportNames[j] = holder.items.get(position).testNames.get(i);
                            j++;
                        }
                    }
                    for (int i = 0; i < holder.items.get(position).reportIds.size(); i++) {
                        if (holder.items.get(position).completedFlags.get(i) == 0) {
                            reportIds[j] = holder.items.get(position).reportIds.get(i);
                            reportNames[j] = holder.items.get(position).testNames.get(i);
                            j++;
                        }
                    }
                } else {
                    // Without flags, ids and names are copied in their original order.
                    for (int i = 0; i < holder.items.get(position).reportIds.size(); i++) {
                        reportIds[i] = holder.items.get(position).reportIds.get(i);
                        reportNames[i] = holder.items.get(position).testNames.get(i);
                    }
                }
            } else {
                // Any preference other than 0 also keeps list order.
                for (int i = 0; i < holder.items.get(position).reportIds.size(); i++) {
                    reportIds[i] = holder.items.get(position).reportIds.get(i);
                    reportNames[i] = holder.items.get(position).testNames.get(i);
                }
            }

            // The check is on the array length, which equals the number of report ids, so an item
            // with no ids gets the toast.
            if (reportIds.length >= 1) {
                Intent intent = new Intent(((view.getContext())), SlidingReportView.class);
                intent.putExtra("Array_Report_ID", reportIds);
                intent.putExtra("Array_Report_Name", reportNames);
                intent.putExtra("Name", patientName);
                // The token comes from the fragment that owns the adapter.
                intent.putExtra("token", holder.owner.token);
                intent.putExtra("designation", designation);
                (view.getContext()).startActivity(intent);
            } else {
                Toast.makeText(view.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public OpenReportViewClickListener(MulticentreDashboardFragment.PatientListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
