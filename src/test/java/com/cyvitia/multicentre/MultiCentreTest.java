/*
 * Tests a user of two centres, and a doctor of two centres, across three areas: the multi-centre
 * dashboard, switching centre from the home dashboard, and the daily insight cards. `token` reads
 * a centre's token from the local list of labs. `row` finds a list row by its text. `page` and
 * `patients` find a centre's page by lab id. `annexBill` registers a patient and bills a blood
 * count through the server's endpoints. Centre 1 is "City Diagnostics" and centre 2 is "City
 * Diagnostics Annex", as the title assertions show.
 */
package com.cyvitia.multicentre;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.MultiCentre.Dashboard_MultiCentre;
import com.cyvitia.R;
import com.cyvitia.SlidingReportView;
import com.cyvitia.dashboard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.dashboard.clicks.MulticentreDashboardFragment;
import app.db.DatabaseHelper;
import app.ui.CenterItem;
import app.ui.InsightItem;
import app.util.ApiClient;
import app.util.AppUtils;

/** A user working in two centres: the multi-centre dashboard, switching centre, and the insight cards. */
@RunWith(RobolectricTestRunner.class)
public class MultiCentreTest extends AppTestBase {

    private static String token(Activity activity, int labId) {
        // Fails with the missing lab id instead of returning null.
        for (CenterItem c : new DatabaseHelper(activity).getMultipleLabs()) if (c.labId == labId) return c.docToken;
        throw new AssertionError("no centre " + labId);
    }

    /** The row of the view group whose text view (by id) shows the text. */
    private static View row(ViewGroup rows, int textId, String text) {
        // Rows without a text view of that id are skipped. `contentEquals` compares the shown
        // CharSequence by its characters.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static Dashboard_MultiCentre openCentres(Activity dashboard) throws Exception {
        // Tapping the title on the home dashboard opens the centres screen.
        dashboard.findViewById(R.id.titleWebView).performClick();
        return follow(dashboard);
    }

    private static DailyInsight_Multicentre openInsight() throws Exception {
        // Each insight test starts from a fresh login as the multi-centre user.
        Dashboard_MultiCentre centres = openCentres(loginToDashboard("multi", "multi123"));
        centres.findViewById(R.id.layoutInsightMultiCentre).performClick();
        return follow(centres);
    }

    /** The annex bills a blood count for a new patient, through the server's own paths. */
    private static void annexBill(String annexToken, String patient) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", annexToken);
        params.put("data", new JSONObject().put("fullName", patient).put("mobile", "9822222222").toString());
        // The patient id from the registration reply is the one the bill is made for.
        int patientId = new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");
        JSONObject bill = new JSONObject().put("token", annexToken).put("patientId", patientId).put("billTotal", 320)
                .put("advanceAmount", 320).put("paymentMode", "CASH")
                .put("testList", new JSONArray().put(new JSONObject().put("testID", 6).put("testName", "Complete Blood Count").put("testAmount", 320)));
        // The map is cleared so the registration's `token` and `data` keys are not sent with the
        // bill.
        params.clear();
        params.put("billObject", bill.toString());
        assertEquals(200, new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params)).getInt("code"));
    }

    private static MulticentreDashboardFragment page(Dashboard_MultiCentre centres, int labId) {
        for (Fragment f : centres.getSupportFragmentManager().getFragments()) {
            // Matched by lab id, not by pager position, so the lookup also works after the screen
            // is recreated.
            if (f instanceof MulticentreDashboardFragment && ((MulticentreDashboardFragment) f).labId == labId) {
                return (MulticentreDashboardFragment) f;
            }
        }
        throw new AssertionError("no page of centre " + labId);
    }

    private static RecyclerView patients(Dashboard_MultiCentre centres, int labId) {
        return page(centres, labId).patientList;
    }

    @Test
    public void theMultiCentreDashboardHasAPagePerCentreAndLeadsToInsightAndBack() throws Exception {
        Activity home = loginToDashboard("multi", "multi123");
        annexBill(token(home, 2), "Meena Das");
        Dashboard_MultiCentre centres = openCentres(home);
        assertEquals(2, centres.viewPager.getAdapter().getCount());
        assertEquals("City Diagnostics", centres.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("City Diagnostics Annex", centres.viewPager.getAdapter().getPageTitle(1).toString());
        // Centre 2 should list the one new patient and centre 1 none. The wait also needs centre
        // 1's adapter set before its count is read.
        idleFor(1000);
        RecyclerView annex = patients(centres, 2);
        waitUntil(() -> annex.getAdapter() != null && annex.getAdapter().getItemCount() == 1
                && patients(centres, 1).getAdapter() != null);
        assertEquals(0, patients(centres, 1).getAdapter().getItemCount());
        // The list is measured and laid out by hand so that it has a child row to click.
        annex.measure(0, 0);
        annex.layout(0, 0, 1080, 1920);
        annex.getChildAt(0).performClick();
        Intent report = shadowOf(centres).getNextStartedActivity();
        assertEquals(SlidingReportView.class.getName(), report.getComponent().getClassName());
        // The report opens with the annex's token, so it is read from that centre.
        assertEquals(token(home, 2), report.getStringExtra("token"));
        assertTrue(report.getStringExtra("Name").startsWith("Meena Das"));

        centres.findViewById(R.id.layoutInsightMultiCentre).performClick();
        DailyInsight_Multicentre insight = follow(centres);
        // Going to the insight screen finishes the centres screen.
        assertTrue(centres.isFinishing());
        insight.findViewById(R.id.dashboradMultiCentre).performClick();
        Dashboard_MultiCentre again = follow(insight);
        again.findViewById(R.id.backToDashboard).performClick();
        // Going back from the centres screen ends on the phone dashboard.
        assertTrue(follow(again) instanceof dashboard);
    }

    @Test
    public void aPeriodChosenOnOneCentresPageReloadsEveryPage() throws Exception {
        Activity home = loginToDashboard("multi", "multi123");
        annexBill(token(home, 2), "Meena Das");
        Dashboard_MultiCentre centres = openCentres(home);
        idleFor(1000);
        waitUntil(() -> patients(centres, 2).getAdapter() != null && patients(centres, 2).getAdapter().getItemCount() == 1);
        MulticentreDashboardFragment first = page(centres, 1);
        // The period is chosen on centre 1's page, but centre 2's list is the one checked.
        first.showSettingsDialog();
        first.settingsDialog.findViewById(R.id.filterYesterday).performClick();
        // Centre 2's only bill is from today, so its list empties under yesterday.
        waitUntil(() -> patients(centres, 2).getAdapter().getItemCount() == 0);
    }

    @Test
    public void eachCentresPageIsKeptWhenTheScreenIsMadeAgain() throws Exception {
        Activity home = loginToDashboard("multi", "multi123");
        annexBill(token(home, 2), "Meena Das");
        home.findViewById(R.id.titleWebView).performClick();
        ActivityController<Dashboard_MultiCentre> screen =
                Robolectric.buildActivity(Dashboard_MultiCentre.class, shadowOf(home).getNextStartedActivity()).setup();
        // made again by the system (a rotation)
        Dashboard_MultiCentre centres = screen.recreate().get();
        idleFor(1000);
        // The recreated screen must still find centre 2's page by lab id and load its patient.
        waitUntil(() -> patients(centres, 2).getAdapter() != null && patients(centres, 2).getAdapter().getItemCount() == 1);
    }

    @Test
    public void switchingCentreWorksInThatCentreWithItsOwnCatalogue() throws Exception {
        Activity home = loginToDashboard("multi", "multi123");
        DatabaseHelper db = new DatabaseHelper(home);
        ViewGroup centres = home.findViewById(R.id.switchLayout);
        row(centres, R.id.textViewCenterName, "City Diagnostics").findViewById(R.id.centerNameLayout).performClick();
        // Tapping the centre already in use only shows this toast.
        assertEquals("You are already logged in with the same Center", ShadowToast.getTextOfLatestToast());

        String annex = token(home, 2);
        row(centres, R.id.textViewCenterName, "City Diagnostics Annex").findViewById(R.id.centerNameLayout).performClick();
        // After the switch, developer row 1 holds the annex token, and the server resolves that
        // token to lab 2.
        assertEquals(annex, db.getDeveloper(1).token);
        assertEquals(2, server.store.user(annex).getInt("labId"));
        // The wait lets the switch finish before the started dashboard is followed.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(follow(home) instanceof dashboard);
        // The billing catalogue saved for lab 2 holds only the annex's one test.
        assertArrayEquals(new String[]{"Complete Blood Count"}, db.getBillingTestNames(2));
    }

    @Test
    public void aDoctorSignsInToHisSecondCentreAfterAWrongPassword() throws Exception {
        Activity home = loginToDashboard("drmehta", "doctor123");
        // Unlike the multi user, the doctor is asked for a password before changing centre.
        row(home.findViewById(R.id.switchLayout), R.id.textViewCenterName, "City Diagnostics Annex")
                .findViewById(R.id.centerNameLayout).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        View incorrect = login.findViewById(R.id.txtViewIncorrectPassword);
        ((TextView) login.findViewById(R.id.etpassword)).setText("wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // A wrong password shows the incorrect-password text.
        waitUntil(() -> incorrect.getVisibility() == View.VISIBLE);
        ((TextView) login.findViewById(R.id.etpassword)).setText("doctor123");
        login.findViewById(R.id.buttonLogin).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A right password hides that text again and starts the next screen.
        assertEquals(View.GONE, incorrect.getVisibility());
        String annex = token(home, 2);
        assertNotNull(annex);
        // The new centre's token becomes the session token.
        assertEquals(annex, new DatabaseHelper(home).getDeveloper(1).token);
    }

    @Test
    public void aCardAddedForACentreIsStoredWithThatCentre() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        int before = insight.adapter.getItemCount();
        insight.findViewById(R.id.layoutAddCard).performClick();
        Dialog labs = ShadowDialog.getLatestDialog();
        // The lab is chosen in the first dialog, and then the test card type in the dialog that
        // follows.
        row(labs.findViewById(R.id.layoutInflate), R.id.txtLabName, "City Diagnostics Annex").findViewById(R.id.layoutMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TestLayout).performClick();

        ArrayList<InsightItem> stored = new DatabaseHelper(insight).getMulticenterInsights();
        assertEquals(before + 1, stored.size());
        InsightItem added = stored.get(stored.size() - 1);
        // Type 1 is the test card. It is stored with the lab id and token of the centre picked,
        // not the current one.
        assertEquals(1, added.insightType);
        assertEquals(2, added.labId);
        assertEquals(token(insight, 2), added.labToken);
        idleFor(100);
        // The screen's list grows by the same one card.
        assertEquals(before + 1, insight.adapter.getItemCount());
    }

    @Test
    public void theFinanceCardsSettingsWithNoDepartmentReloadTheOverallFigures() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        // Walks to the first finance card, which is type 0.
        int card = 0;
        while (insight.adapter.insights.get(card).insightType != 0) card++;
        RecyclerView list = insight.recyclerView;
        // `card` changes in the loop, so the lambdas below use this copy.
        int at = card;
        // Idling inside the wait gives the list time to bind the row before it is looked up.
        waitUntil(() -> { idleFor(50); return list.findViewHolderForAdapterPosition(at) != null; });
        // Only insight requests sent after this count can satisfy the next wait.
        int before = server.requests("mobileDailyInsight/").size();
        list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.imgFinance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitUntil(() -> server.requests("mobileDailyInsight/").size() > before);
        // With no department chosen, the card shows "Overall".
        waitUntil(() -> { idleFor(50); return "Overall".contentEquals(((TextView) list.findViewHolderForAdapterPosition(at)
                .itemView.findViewById(R.id.txtViewDeptNameFin)).getText()); });
    }

    @Test
    public void theTestCardsSettingsWithNoDepartmentReloadTheCard() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        int card = 0;
        while (insight.adapter.insights.get(card).insightType != 1) card++;
        RecyclerView list = insight.recyclerView;
        int at = card;
        waitUntil(() -> { idleFor(50); return list.findViewHolderForAdapterPosition(at) != null; });
        int before = server.requests("mobileDailyInsight/").size();
        list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.imgTest).performClick();
        Dialog prefs = ShadowDialog.getLatestDialog();
        ((Spinner) prefs.findViewById(R.id.spinnertime)).setSelection(3);
        // Idling lets the spinner's selection be handled before OK is pressed.
        idle();
        prefs.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> server.requests("mobileDailyInsight/").size() > before);
        waitUntil(() -> { idleFor(50); return "This week".contentEquals(((TextView) list.findViewHolderForAdapterPosition(at)
                .itemView.findViewById(R.id.txtPrefTest)).getText()); });
    }

    @Test
    public void cardsAreRemovedAfterConfirmingButNeverTheLastOne() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        DatabaseHelper db = new DatabaseHelper(insight);
        int count = insight.adapter.getItemCount();
        insight.adapter.onItemSwiped(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(count, db.getMulticenterInsights().size());
        // Each confirmed swipe removes one stored card, down to the last one.
        while (count > 1) {
            insight.adapter.onItemSwiped(0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(--count, db.getMulticenterInsights().size());
        }
        insight.adapter.onItemSwiped(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Removing the last card is refused with this toast, and one card stays stored.
        assertEquals("Daily insight cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getMulticenterInsights().size());
    }

    @Test
    public void movingACardStoresTheNewOrder() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        int first = insight.adapter.insights.get(0).insightId;
        int second = insight.adapter.insights.get(1).insightId;
        // Moving card 0 to position 1 swaps the stored positions of the first two cards.
        insight.adapter.onItemMove(0, 1);
        for (InsightItem i : new DatabaseHelper(insight).getMulticenterInsights()) {
            if (i.insightId == first) assertEquals(1, i.insightPosition);
            if (i.insightId == second) assertEquals(0, i.insightPosition);
        }
    }
}
