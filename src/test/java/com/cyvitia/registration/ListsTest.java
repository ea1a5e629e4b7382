/*
 * Walks the Settings lists of tests, organisations and referrals. openList logs in, follows the
 * dashboard to Settings and Settings to the chosen list. Each test compares what the adapter shows
 * with server.store, narrows it with the action bar search, then adds a row to server.store and
 * pulls to refresh until the full list holds it. names turns the three item types into display
 * names so one assertion style covers all lists. It treats any other item as a ReferralItem, so an
 * unexpected type fails with a cast error.
 */
package com.cyvitia.registration;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.OrganizationListActivity;
import com.cyvitia.R;
import com.cyvitia.ReferralListActivity;
import com.cyvitia.TestListActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.OrganizationItem;
import app.ui.ReferralItem;
import app.ui.TestItem2;

/** The test, organisation and referral lists that Settings opens: loaded, searched and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestBase {

    /** Logs in, opens Settings from the dashboard's drawer and the list with the given row there. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openList(int row) throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.titleSettings).performClick();
        Activity settings = follow(dashboard);
        settings.findViewById(row).performClick();
        // The cast is unchecked, so a wrong type for the caller only fails where the result is
        // first used as that type.
        return (T) follow(settings);
    }

    /** Opens the action bar search and types the text into it. */
    private static void search(Activity list, String text) {
        // The search field only exists once the search item is chosen, so the item is selected
        // first; setText then drives the filter.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((AutoCompleteTextView) list.findViewById(R.id.auto_SearchBar)).setText(text);
    }

    private static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(o instanceof TestItem2 ? ((TestItem2) o).testName
                    : o instanceof OrganizationItem ? ((OrganizationItem) o).name : ((ReferralItem) o).name);
        }
        return out;
    }

    /** Pulls to refresh, lets the list's wait pass and waits until the condition holds. */
    private static void refresh(SwipeRefreshLayout.OnRefreshListener list, BooleanSupplier done) throws Exception {
        list.onRefresh();
        // idleFor 3000 lets the list's delay run out before polling starts; waitUntil then covers
        // the reload from the server.
        idleFor(3000);
        waitUntil(done);
    }

    @Test
    public void testListShowsTheLabsTestsFiltersThemAndRefreshesFromTheServer() throws Exception {
        TestListActivity list = openList(R.id.ViewTestList);
        // The adapter must hold every lab 1 test, counted straight from server.store.
        assertEquals(server.store.where("tests", t -> t.optInt("labId") == 1).size(), list.testAdapter.getItemCount());
        search(list, "PROF");
        // The filter ignores case: "PROF" matches both profile tests, in this order.
        assertEquals(List.of("Lipid Profile", "Thyroid Profile"), names(list.testAdapter.items));

        server.store.add("tests", "testId", new JSONObject().put("labId", 1).put("testName", "Vitamin D")
                .put("testCode", "VITD").put("testAmount", 900).put("isProfile", 0).put("testCategory", "Biochemistry"));
        // allTests is the unfiltered list, so the search text left in the field cannot hide the
        // new row.
        refresh(list, () -> names(list.allTests).contains("Vitamin D"));
    }

    @Test
    public void organisationListShowsTheLabsOrganisationsFiltersAndRefreshes() throws Exception {
        OrganizationListActivity list = openList(R.id.ViewOrg);
        assertEquals(List.of("Self", "Sunrise Hospital"), names(list.orgAdapter.items));
        search(list, "sun");
        assertEquals(List.of("Sunrise Hospital"), names(list.orgAdapter.items));

        // Rows are keyed by orgId, and lab 1 makes the row belong to the logged-in lab.
        server.store.add("organizations", "orgId", new JSONObject().put("labId", 1).put("orgName", "Green Clinic"));
        refresh(list, () -> names(list.allOrgItems).contains("Green Clinic"));
    }

    @Test
    public void referralListShowsTheLabsReferralsFiltersAndRefreshes() throws Exception {
        ReferralListActivity list = openList(R.id.ViewReferral);
        assertEquals(2, list.adapter.getItemCount());
        search(list, "kavita");
        assertEquals(List.of("Dr. Kavita Joshi"), names(list.adapter.items));

        server.store.add("referrals", "docId", new JSONObject().put("labId", 1).put("orgId", 0).put("docName", "Dr. Neha Iyer"));
        // a referral of another lab is not listed
        server.store.add("referrals", "docId", new JSONObject().put("labId", 2).put("orgId", 0).put("docName", "Dr. Other Lab"));
        refresh(list, () -> names(list.allReferrals).contains("Dr. Neha Iyer"));
        // The refresh filters by lab: the lab 2 row added at the same time never reaches
        // allReferrals.
        assertFalse(names(list.allReferrals).contains("Dr. Other Lab"));
    }
}
