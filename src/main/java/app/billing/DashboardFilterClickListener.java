/*
 * Click handler for the "Last Seven Days" choice in the dashboard settings dialog. It marks the
 * sixth indicator as selected and stores dashboard preference 7. It then closes the dialog, resets
 * the tab's page and progress state and asks the tab to reload its list, with a toast that says
 * the reload is running.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardFilterClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;
    public final ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7;

    public DashboardFilterClickListener(New_Dashboard_Tab tab, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7) {
        this.tab = tab;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
    }

    @Override
    public void onClick(View view) {
        // Only icon6 stays visible, so across the seven indicators only this option looks
        // selected.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.VISIBLE);
        icon7.setVisibility(View.GONE);
        // The stored value 7 goes with the "Last Seven Days" title set below. The preference is
        // saved before refreshList runs, so the reload runs after the choice is stored.
        tab.dbHelper.setDashboardPref(7);
        tab.settingsDialog.dismiss();
        // currentPage and progressShown both go back to 0 before refreshList is called, so the
        // reload begins from a reset page counter rather than the one left by the previous list.
        tab.currentPage = 0;
        tab.progressShown = 0;
        tab.getSupportActionBar().setTitle("Last Seven Days");
        Toast.makeText(tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        tab.refreshList();
    }
}
