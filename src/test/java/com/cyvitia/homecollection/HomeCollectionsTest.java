/*
 * Robolectric tests of the lab admin's home collection screens, run end to end against the test
 * server's store. Every test logs in as the admin, opens the screen from the dashboard and waits
 * until all three tabs show their seeded visit. Then the helpers in Hc tap cards, menus and
 * dialogs, and the assertions read both the views and the server's visit records. Visit 1 (Sunita
 * Patil) is a pending request, visit 2 (Arjun Desai) is unassigned, and visit 3 (Vikram Joshi) is
 * ongoing. The tests look tabs up afresh after each change, because tab can return null while a
 * fragment has no view.
 */
package com.cyvitia.homecollection;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.HomeCollection.CollectingPersonList;
import com.cyvitia.HomeCollection.HomeCollections;
import com.cyvitia.HomeCollection.ViewDetailsActivity;
import com.cyvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.TimeZone;

import app.db.DatabaseHelper;
import app.homecollection.HomeCollectionFragment;
import app.homecollection.HomeCollectionFragment2;
import app.homecollection.OngoingHcFragment;
import app.ui.CollectingPerson;

/** The lab's side: requests from patients, approving, assigning, rejecting, the visits' details. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionsTest extends AppTestBase {

    /** The lab admin opens home collection from the dashboard's drawer; the tabs load their lists. */
    private static HomeCollections homeCollections() throws Exception {
        // Starts with no saved collecting persons, so the assign dialog has none to offer.
        return homeCollections(new ArrayList<>());
    }

    /** The same, with the collecting persons that the phlebotomist list saved on the device. */
    private static HomeCollections homeCollections(ArrayList<CollectingPerson> saved) throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        // The persons are written before the screen opens, because the assign and reassign dialogs
        // list the persons stored on the device. With an empty list, tapping Assign only shows a
        // toast.
        new DatabaseHelper(dashboard).saveCollectingPersons(saved);
        dashboard.findViewById(R.id.homeCollection).performClick();
        HomeCollections screen = follow(dashboard);
        // Waiting for all three cards means every tab's fragment has a view and its list has
        // loaded, so a test can use any tab right after this returns.
        waitUntil(() -> Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil") != null
                && Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Arjun Desai") != null
                && Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Vikram Joshi") != null);
        return screen;
    }

    /** The pager's current fragment of that tab. */
    private static <T extends Fragment> T tab(HomeCollections screen, Class<T> type) {
        // The fragment manager can hold fragments that have no view. Only a fragment with a live
        // view counts, and null comes back when none has one, which is why callers check for null
        // inside waitUntil.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void tabsListRequestsUnassignedAndOngoingVisitsOfTheCentre() throws Exception {
        HomeCollections screen = homeCollections();
        View request = Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil");
        // Only a pending request shows the Approve action.
        assertEquals(View.VISIBLE, request.findViewById(R.id.txtApprove).getVisibility());
        // 550 due, 200 paid ahead.
        View unassigned = Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Arjun Desai");
        // 350.0 is the 550 due less the 200 paid, shown with one decimal after the stored currency
        // sign.
        assertEquals("DUE - " + Hc.currency() + " 350.0", Hc.text(unassigned, R.id.txtPaidStatus));
        View ongoing = Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Vikram Joshi");
        assertEquals("Not Started", Hc.text(ongoing, R.id.txtStatus));
        // Each visit is on one tab only, and the other centre's visit on none.
        assertNull(Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Arjun Desai"));
        assertNull(Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Rahul Shinde"));
    }

    @Test
    public void approvingARequestMovesItToTheUnassignedTab() throws Exception {
        HomeCollections screen = homeCollections();
        // Approving sets the server's confirmationFlag to 1. The unassigned tab then lists the
        // visit, so that tab is looked up again inside the wait.
        Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil")
                .findViewById(R.id.txtApprove).performClick();
        waitUntil(() -> Hc.visit(1).optInt("confirmationFlag") == 1);
        waitUntil(() -> tab(screen, HomeCollectionFragment.class) != null
                && Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Sunita Patil") != null);
        assertEquals("Home Collection approved successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectingARequestNeedsAComment() throws Exception {
        HomeCollections screen = homeCollections();
        Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil")
                .findViewById(R.id.layoutOptions).performClick();
        // Reject is an item of the card's options popup, and it opens a dialog that asks for the
        // reason.
        Hc.choose("Reject");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with an empty comment only sets an error on the comment field.
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.etComment)).getError());
        ((EditText) dialog.findViewById(R.id.etComment)).setText("No slot that day");
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        waitUntil(() -> Hc.visit(1).optInt("rejected") == 1);
        assertEquals("No slot that day", Hc.visit(1).getString("rejectedComments"));
        // Sunita Patil's was the only request, so once it is rejected the requests tab shows its
        // empty layout.
        waitUntil(() -> tab(screen, HomeCollectionFragment2.class) != null
                && tab(screen, HomeCollectionFragment2.class).noListLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void assigningAnUnassignedVisitToACollectingPerson() throws Exception {
        CollectingPerson ravi = new CollectingPerson();
        // The labUserId becomes the visit's collectingPersonId on the server, as the wait for 2
        // below checks.
        ravi.labUserId = 2;
        ravi.name = "Ravi Kumar";
        ravi.contact = "9800000011";
        ArrayList<CollectingPerson> persons = new ArrayList<>();
        persons.add(ravi);
        HomeCollections screen = homeCollections(persons);
        HomeCollectionFragment unassigned = tab(screen, HomeCollectionFragment.class);

        Hc.card(unassigned.unassignedRecyclerView, "Arjun Desai").findViewById(R.id.txtAssign).performClick();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.layoutInflateList);
        // The dialog inflates one row per saved person, and tapping the row assigns the visit to
        // that person.
        assertEquals("Ravi Kumar", Hc.text(rows.getChildAt(0), R.id.txtCollectingPerson));
        rows.getChildAt(0).performClick();
        waitUntil(() -> Hc.visit(2).optInt("collectingPersonId") == 2);
        // An assigned visit moves to the ongoing tab.
        waitUntil(() -> tab(screen, OngoingHcFragment.class) != null
                && Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Arjun Desai") != null);
    }

    @Test
    public void reassigningAnOngoingVisitToAnotherCollectingPerson() throws Exception {
        CollectingPerson meena = new CollectingPerson();
        meena.labUserId = 4;
        meena.name = "Meena Pawar";
        meena.contact = "9800000013";
        ArrayList<CollectingPerson> persons = new ArrayList<>();
        persons.add(meena);
        HomeCollections screen = homeCollections(persons);
        Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Vikram Joshi")
                .findViewById(R.id.layoutOptions).performClick();
        Hc.choose("Reassign");
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.layoutInflateList);
        // For a reassignment the tap goes to the row's layoutMain view, not to the row itself.
        rows.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        // The ongoing visit 3 moves to Meena Pawar, whose labUserId is 4.
        waitUntil(() -> Hc.visit(3).optInt("collectingPersonId") == 4);
    }

    @Test
    public void reschedulingARequestMovesItsTimes() throws Exception {
        HomeCollections screen = homeCollections();
        // The old start is kept so that the wait can tell when the server holds the new one.
        String before = Hc.visit(1).getString("startTime");
        Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil")
                .findViewById(R.id.txtReschedule).performClick();
        // The day and start: the day after tomorrow at 09:00; then the end at 09:45.
        Dialog start = ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 2);
        Hc.pick(start, day, 9, 0);
        // Picking the start closes that dialog and opens a second one for the end, so the latest
        // dialog must now be a different one.
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end != start);
        Hc.pick(end, day, 9, 45);
        waitUntil(() -> !Hc.visit(1).optString("startTime").equals(before));
        // Rescheduling leaves the request unconfirmed.
        assertEquals(0, Hc.visit(1).optInt("confirmationFlag"));
        assertTrue(Hc.visit(1).getString("endTime").compareTo(Hc.visit(1).getString("startTime")) > 0);
    }

    @Test
    public void assigningWithoutSavedCollectingPersonsSaysSo() throws Exception {
        HomeCollections screen = homeCollections();
        Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Arjun Desai")
                .findViewById(R.id.txtAssign).performClick();
        // With no persons saved, tapping Assign shows a toast instead of assigning.
        assertEquals("No collecting person available.", ShadowToast.getTextOfLatestToast());
        // The visit keeps no collecting person, which optInt reads as 0.
        assertEquals(0, Hc.visit(2).optInt("collectingPersonId"));
    }

    @Test
    public void detailsShowTheBillTestsAndCollectingPerson() throws Exception {
        HomeCollections screen = homeCollections();
        Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Vikram Joshi")
                .findViewById(R.id.txtViewDetails).performClick();
        ViewDetailsActivity details = follow(screen);
        // Details load asynchronously, so the wait needs the main layout shown and both of visit
        // 3's tests listed.
        waitUntil(() -> details.mainLayout.getVisibility() == View.VISIBLE && details.testListLayout.getChildCount() == 2);
        assertEquals("Ravi Kumar", details.collectingPersonView.getText().toString());
        // 280.0 is visit 3's due amount, and its bill reference reads HC-3.
        assertEquals("DUE - " + Hc.currency() + " 280.0", details.billStatusView.getText().toString());
        assertEquals("Bill Reference Id : HC-3", details.billIdView.getText().toString());
        assertEquals("Mr. Vikram Joshi ( M-61 )", details.fullNameView.getText().toString());
    }

    @Test
    public void aRequestsDetailsShowTheBookedTestsWithoutABill() throws Exception {
        HomeCollections screen = homeCollections();
        // For a request, tapping the card itself opens the details, not a button on it.
        Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil").performClick();
        ViewDetailsActivity details = follow(screen);
        waitUntil(() -> details.mainLayout.getVisibility() == View.VISIBLE && details.testListLayout.getChildCount() == 1);
        assertEquals("Lipid Profile", Hc.text(details.testListLayout.getChildAt(0), R.id.txtTestName));
        // A request has no bill yet, so the bill id line is hidden.
        assertEquals(View.GONE, details.billIdView.getVisibility());
        assertEquals("Fasting sample, please come early", details.commentView.getText().toString());
    }

    @Test
    public void theContactIconDialsThePatient() throws Exception {
        HomeCollections screen = homeCollections();
        Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil")
                .findViewById(R.id.layoutContact).performClick();
        // The contact icon starts a view intent on a tel URI of the patient's number.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:9811100001", dial.getDataString());
    }

    /** Settings' "collecting persons" opens the phlebotomist list. */
    private static CollectingPersonList phlebotomists() throws Exception {
        // Goes from the dashboard to settings to the list, following each activity the previous
        // one starts.
        Activity dashboard = loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.titleSettings).performClick();
        Activity settings = follow(dashboard);
        settings.findViewById(R.id.ViewCollectingPersonList).performClick();
        return follow(settings);
    }

    @Test
    public void phlebotomistListIsFetchedOnRefreshAndSearchedByName() throws Exception {
        CollectingPersonList list = phlebotomists();
        // Nothing is saved yet, so the list starts with its empty layout.
        assertEquals(View.VISIBLE, list.noListLayout.getVisibility());
        list.onRefresh();
        // The refresh fetches after three seconds; the persons are saved on the device.
        idleFor(3000);
        // The refresh brings back two persons, and the list also writes them to the device
        // database, which the next line checks.
        waitUntil(() -> list.adapter != null && list.adapter.getItemCount() == 2);
        assertEquals(2, new DatabaseHelper(list).getCollectingPersons().size());
        assertEquals("Meena Pawar", list.adapter.persons.get(0).name);

        idleFor(100);
        // The search bar is reached through the toolbar's search action, and typing into it
        // filters at once.
        shadowOf(list).clickMenuItem(R.id.action_search);
        // The lower-case "rav" matches Ravi Kumar, so the filter ignores case. Clearing the text
        // restores both persons.
        list.searchBar.setText("rav");
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Ravi Kumar", list.adapter.persons.get(0).name);
        list.searchBar.setText("");
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void aDateFilterReloadsTheTabForThatRange() throws Exception {
        HomeCollections screen = homeCollections();
        // The pref menu item opens the date filter dialog. Choosing Today sets filterType 1, with
        // the same day as both start and end.
        shadowOf(screen).clickMenuItem(R.id.pref);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefToday).performClick();
        HomeCollectionFragment2 requests = tab(screen, HomeCollectionFragment2.class);
        // The one request is two days on.
        waitUntil(() -> requests.noListLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, requests.filterType);
        assertTrue(requests.startDate.equals(requests.endDate));
    }

    @Test
    public void eachTabShowsTheBookedTimesOfItsVisits() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Card times are formatted in the default zone, so it is fixed to UTC to get the expected
        // hours. The finally block puts it back so later tests see the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            HomeCollections screen = homeCollections();
            View request = Hc.card(tab(screen, HomeCollectionFragment2.class).recyclerView, "Sunita Patil");
            // The card's text is passed as the failure message, so a wrong time reports what was
            // displayed.
            assertTrue(Hc.text(request, R.id.txtTime), Hc.text(request, R.id.txtTime).startsWith("08:00"));
            View unassigned = Hc.card(tab(screen, HomeCollectionFragment.class).unassignedRecyclerView, "Arjun Desai");
            assertTrue(Hc.text(unassigned, R.id.txtTime), Hc.text(unassigned, R.id.txtTime).startsWith("11:00"));
            View ongoing = Hc.card(tab(screen, OngoingHcFragment.class).recyclerView, "Vikram Joshi");
            assertTrue(Hc.text(ongoing, R.id.txtTime), Hc.text(ongoing, R.id.txtTime).startsWith("10:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
