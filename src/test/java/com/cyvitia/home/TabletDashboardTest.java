/*
 * Runs the same admin login with the sw600dp-land qualifiers, so login lands on the tablet
 * dashboard, and creates bills with DashboardTest's helpers. The tests call pull-to-refresh
 * directly, wait on the adapter's item count, open a patient's card to show that patient's reports
 * beside the list, switch ranges through the settings dialog and check each side-menu row's
 * started screen.
 */
package com.cyvitia.home;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.New_Tablet_Support.Billing_history_container;
import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.cyvitia.New_Tablet_Support.Finance_Container_New;
import com.cyvitia.New_Tablet_Support.HistoryContainer;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.New_Tablet_Support.Registation_new_flow;
import com.cyvitia.R;
import com.cyvitia.Settings;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import app.db.DatabaseHelper;

/** The tablet dashboard: the patients of the chosen range, pull to refresh, a patient's reports, the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class TabletDashboardTest extends AppTestBase {

    private static int patients(New_Dashboard_Tab tab) {
        // Returns -1 while no adapter exists, so "not loaded yet" is never mistaken for an empty
        // list, which reads 0.
        return tab.adapter == null ? -1 : tab.adapter.getItemCount();
    }

    @Test
    public void pullToRefreshListsTodaysPatientsAndAPatientOpensTheirReports() throws Exception {
        New_Dashboard_Tab tab = (New_Dashboard_Tab) loginToDashboard("admin", "admin123");
        // Waiting for the empty-list notice makes sure the first load ended before the bill
        // exists, so only the explicit refresh can show it.
        waitUntil(() -> tab.noListLayout.getVisibility() == View.VISIBLE);
        DashboardTest.bill(DashboardTest.token(tab), 101, "Ravi Patel", new Object[]{1, "Complete Blood Count", 300},
                new Object[]{3, "Lipid Profile", 600});

        // onRefresh is called directly, standing in for the swipe gesture.
        tab.onRefresh();
        waitUntil(() -> patients(tab) == 1);
        assertEquals("Today", tab.getSupportActionBar().getTitle());
        assertEquals("Ravi Patel", tab.adapter.items.get(0).fullName);
        // Two tests billed to one patient give one list item holding two report ids.
        assertEquals(2, tab.adapter.items.get(0).reportIds.size());

        RecyclerView list = tab.recyclerView;
        // Each poll idles 50 ms so the RecyclerView can lay out; the view holder for position 0
        // exists only after layout.
        waitUntil(() -> { idleFor(50); return list.findViewHolderForAdapterPosition(0) != null; });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.waiting_list_card).performClick();
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutData).getVisibility());
        // The reports pane pages through one page per report, two here.
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        // The name view adds a parenthesised suffix after the name, so splitting at " (" keeps
        // only the name.
        assertEquals("Ravi Patel", ((TextView) tab.findViewById(R.id.txtPatientName)).getText().toString().split(" \\(")[0]);
    }

    @Test
    public void aRangeFromTheSettingsReloadsTheList() throws Exception {
        New_Dashboard_Tab tab = (New_Dashboard_Tab) loginToDashboard("admin", "admin123");
        DashboardTest.bill(DashboardTest.token(tab), 101, "Ravi Patel", new Object[]{1, "Complete Blood Count", 300});
        tab.onRefresh();
        waitUntil(() -> patients(tab) == 1);

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        tab.settingsDialog.findViewById(R.id.ll_prefYesterday).performClick();
        // Yesterday saves preference 2, the same number the phone dashboard uses, and sets the
        // title.
        assertEquals(2, new DatabaseHelper(tab).getDashboardPref());
        assertEquals("Yesterday", tab.getSupportActionBar().getTitle());
        // The bill is dated today, so yesterday's list is empty and shows the notice.
        waitUntil(() -> tab.noListLayout.getVisibility() == View.VISIBLE);

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        tab.settingsDialog.findViewById(R.id.ll_prefThisWeek).performClick();
        assertEquals(3, new DatabaseHelper(tab).getDashboardPref());
        // This week includes today, so the patient returns and the notice is hidden again.
        waitUntil(() -> tab.noListLayout.getVisibility() == View.GONE && patients(tab) == 1);
    }

    private static String opened(New_Dashboard_Tab tab, int row) {
        tab.findViewById(row).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        // Returns "nothing" instead of throwing, so a row that starts nothing fails as a readable
        // mismatch.
        return next == null ? "nothing" : next.getComponent().getClassName();
    }

    @Test
    public void eachRowOfTheSideMenuOpensItsTabletScreen() throws Exception {
        New_Dashboard_Tab tab = (New_Dashboard_Tab) loginToDashboard("admin", "admin123");
        // The waiting-list row starts the tablet dashboard again.
        assertEquals(New_Dashboard_Tab.class.getName(), opened(tab, R.id.titleWaitingList));
        assertEquals(Daily_Insight_Activity.class.getName(), opened(tab, R.id.layoutDailyInsight));
        assertEquals(Registation_new_flow.class.getName(), opened(tab, R.id.Registration));
        assertEquals(Billing_history_container.class.getName(), opened(tab, R.id.BillingHistory));
        assertEquals(HistoryContainer.class.getName(), opened(tab, R.id.history));
        assertEquals(Finance_Container_New.class.getName(), opened(tab, R.id.titleFinance));
        assertEquals(Centre_Feeds_Container.class.getName(), opened(tab, R.id.CentreUpdates));
        assertEquals(Settings.class.getName(), opened(tab, R.id.titleSettings));
    }
}
