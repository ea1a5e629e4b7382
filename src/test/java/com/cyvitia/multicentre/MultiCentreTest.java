package com.cyvitia.multicentre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.MultiCentre.Dashboard_MultiCentre;
import com.cyvitia.R;
import com.cyvitia.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.ui.CenterItem;
import app.ui.InsightItem;

/** A user working in two centres: the multi-centre dashboard, switching centre, and the insight cards. */
@RunWith(RobolectricTestRunner.class)
public class MultiCentreTest extends AppTestBase {

    private static String token(Activity activity, int labId) {
        for (CenterItem c : new DatabaseHelper(activity).getMultipleLabs()) if (c.labId == labId) return c.docToken;
        throw new AssertionError("no centre " + labId);
    }

    /** The row of the view group whose text view (by id) shows the text. */
    private static View row(ViewGroup rows, int textId, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static Dashboard_MultiCentre openCentres(Activity dashboard) throws Exception {
        dashboard.findViewById(R.id.titleWebView).performClick();
        return follow(dashboard);
    }

    private static DailyInsight_Multicentre openInsight() throws Exception {
        Dashboard_MultiCentre centres = openCentres(loginToDashboard("multi", "multi123"));
        centres.findViewById(R.id.layoutInsightMultiCentre).performClick();
        return follow(centres);
    }

    @Test
    public void theMultiCentreDashboardHasAPagePerCentreAndLeadsToInsightAndBack() throws Exception {
        Dashboard_MultiCentre centres = openCentres(loginToDashboard("multi", "multi123"));
        assertEquals(2, centres.viewPager.getAdapter().getCount());
        assertEquals("City Diagnostics", centres.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("City Diagnostics Annex", centres.viewPager.getAdapter().getPageTitle(1).toString());

        centres.findViewById(R.id.layoutInsightMultiCentre).performClick();
        DailyInsight_Multicentre insight = follow(centres);
        assertTrue(centres.isFinishing());
        insight.findViewById(R.id.dashboradMultiCentre).performClick();
        Dashboard_MultiCentre again = follow(insight);
        again.findViewById(R.id.backToDashboard).performClick();
        assertTrue(follow(again) instanceof dashboard);
    }

    @Test
    public void switchingCentreWorksInThatCentreWithItsOwnCatalogue() throws Exception {
        Activity home = loginToDashboard("multi", "multi123");
        DatabaseHelper db = new DatabaseHelper(home);
        ViewGroup centres = home.findViewById(R.id.switchLayout);
        row(centres, R.id.textViewCenterName, "City Diagnostics").findViewById(R.id.centerNameLayout).performClick();
        assertEquals("You are already logged in with the same Center", ShadowToast.getTextOfLatestToast());

        String annex = token(home, 2);
        row(centres, R.id.textViewCenterName, "City Diagnostics Annex").findViewById(R.id.centerNameLayout).performClick();
        assertEquals(annex, db.getDeveloper(1).token);
        assertEquals(2, server.store.user(annex).getInt("labId"));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(follow(home) instanceof dashboard);
        assertArrayEquals(new String[]{"Complete Blood Count"}, db.getBillingTestNames(2));
    }

    @Test
    public void aCardAddedForACentreIsStoredWithThatCentre() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        int before = insight.adapter.getItemCount();
        insight.findViewById(R.id.layoutAddCard).performClick();
        Dialog labs = ShadowDialog.getLatestDialog();
        row(labs.findViewById(R.id.layoutInflate), R.id.txtLabName, "City Diagnostics Annex").findViewById(R.id.layoutMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TestLayout).performClick();

        ArrayList<InsightItem> stored = new DatabaseHelper(insight).getMulticenterInsights();
        assertEquals(before + 1, stored.size());
        InsightItem added = stored.get(stored.size() - 1);
        assertEquals(1, added.insightType);
        assertEquals(2, added.labId);
        assertEquals(token(insight, 2), added.labToken);
        assertEquals(before + 1, insight.adapter.getItemCount());
    }

    @Test
    public void cardsAreRemovedAfterConfirmingButNeverTheLastOne() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        DatabaseHelper db = new DatabaseHelper(insight);
        int count = insight.adapter.getItemCount();
        insight.adapter.onItemSwiped(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(count, db.getMulticenterInsights().size());
        while (count > 1) {
            insight.adapter.onItemSwiped(0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(--count, db.getMulticenterInsights().size());
        }
        insight.adapter.onItemSwiped(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Daily insight cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getMulticenterInsights().size());
    }

    @Test
    public void movingACardStoresTheNewOrder() throws Exception {
        DailyInsight_Multicentre insight = openInsight();
        int first = insight.adapter.insights.get(0).insightId;
        int second = insight.adapter.insights.get(1).insightId;
        insight.adapter.onItemMove(0, 1);
        for (InsightItem i : new DatabaseHelper(insight).getMulticenterInsights()) {
            if (i.insightId == first) assertEquals(1, i.insightPosition);
            if (i.insightId == second) assertEquals(0, i.insightPosition);
        }
    }
}
