/*
 * Click handler that closes the dashboard tab's settings dialog and then refreshes the tab's list,
 * in that order.
 */
package app.billing;

import android.view.View;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardDismissListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;

    public DashboardDismissListener(New_Dashboard_Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        tab.settingsDialog.dismiss();
        tab.refreshList();
    }
}
