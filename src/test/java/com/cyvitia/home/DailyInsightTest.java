/*
 * Checks the daily insight screen over two bills saved for today. Cards are added through the
 * add-card dialog, and stored reads back what was saved in the dashboardnew table. Each card's
 * figures are awaited in the RecyclerView until its holder is laid out and the server reply has
 * filled it. Removing and reordering go straight through an ItemTouchHelperCallback over the
 * activity's adapter, and each test then checks both the stored rows and the adapter.
 */
package com.cyvitia.home;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.R;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;
import app.ui.dashboard.ItemTouchHelperCallback;

/** Daily insight: cards added from the dialog, their figures from the server, removing and reordering them. */
@RunWith(RobolectricTestRunner.class)
public class DailyInsightTest extends AppTestBase {

    /**
     * Saves three tests over two bills for today, priced 300 + 600 and 80, and then opens daily
     * insight from the dashboard.
     */
    private static Daily_Insight_Activity openInsight() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        String token = DashboardTest.token(d);
        DashboardTest.bill(token, 101, "Ravi Patel", new Object[]{1, "Complete Blood Count", 300}, new Object[]{3, "Lipid Profile", 600});
        DashboardTest.bill(token, 102, "Sita Rao", new Object[]{2, "Blood Sugar Fasting", 80});
        d.findViewById(R.id.layoutDailyInsight).performClick();
        return follow(d);
    }

    /**
     * Opens the add dialog, picks one card row and lets the main looper run for 100 ms so that the
     * card is saved before the next step.
     */
    private static void addCard(Daily_Insight_Activity insight, int row) {
        insight.findViewById(R.id.layoutAddCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        idleFor(100);
    }

    /** The stored cards as "type:position" in id order. */
    private static String stored(Daily_Insight_Activity insight) {
        // Orders by insightId, so the cards appear in the order they were added, for example
        // "1:0,0:1,2:2". With no rows the result is an empty string.
        StringBuilder out = new StringBuilder();
        try (Cursor c = new DatabaseHelper(insight).getReadableDatabase().rawQuery(
                "Select insightType, insightPosition from dashboardnew order by insightId", null)) {
            while (c.moveToNext()) out.append(out.length() == 0 ? "" : ",").append(c.getInt(0)).append(':').append(c.getInt(1));
        }
        return out.toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Returns an empty string while the position has no laid-out holder, so that waits poll
        // instead of failing.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void addedCardsAreSavedAndShowTheFiguresOfTodaysBills() throws Exception {
        Daily_Insight_Activity insight = openInsight();
        addCard(insight, R.id.TestLayout);
        addCard(insight, R.id.FinanceLayout);
        addCard(insight, R.id.PatientLayout);
        // The Test, Finance and Patient rows are stored as types 1, 0 and 2 at positions 0, 1 and
        // 2.
        assertEquals("1:0,0:1,2:2", stored(insight));

        RecyclerView list = insight.recyclerView;
        // The looper is advanced inside each poll so that pending server replies can bind. The
        // three tests of today's bills all count as pending.
        waitUntil(() -> { idleFor(50); return text(list, 0, R.id.txtPendingTest).equals("3"); });
        assertEquals("Out of Total 3 Tests", text(list, 0, R.id.txtTotalTest));
        waitUntil(() -> { idleFor(50); return text(list, 1, R.id.txtFinanceData).endsWith("980"); });
        list.scrollToPosition(2);
        // Position 2 may not be laid out until the list is scrolled. Two patients with two bills
        // give 2 new patients and 0 returning patients.
        waitUntil(() -> { idleFor(50); return text(list, 2, R.id.txtNewPatient).equals("2"); });
        assertEquals("0", text(list, 2, R.id.txtReturnPatient));
    }

    @Test
    public void aCardsPreferencesNarrowItToADepartment() throws Exception {
        Daily_Insight_Activity insight = openInsight();
        addCard(insight, R.id.TestLayout);
        RecyclerView list = insight.recyclerView;
        waitUntil(() -> { idleFor(50); return text(list, 0, R.id.txtPendingTest).equals("3"); });

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgTest).performClick();
        Dialog prefs = ShadowDialog.getLatestDialog();
        Spinner departments = prefs.findViewById(R.id.spinnerDept);
        // The spinner is selected by the index of the name in the adapter's deptNames. Picking a
        // name that is not in the list would pass −1.
        departments.setSelection(java.util.Arrays.asList(insight.adapter.deptNames).indexOf("Haematology"));
        idle();
        prefs.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> { idleFor(50); return text(list, 0, R.id.txtDeptNametest).equals("Haematology"); });
        // Once narrowed to Haematology, the card counts 1 test, and its label uses the singular
        // "Test".
        assertEquals("1", text(list, 0, R.id.txtPendingTest));
        assertEquals("Out of Total 1 Test", text(list, 0, R.id.txtTotalTest));
    }

    @Test
    public void aSwipedCardIsRemovedAfterAskingButTheLastCardStays() throws Exception {
        Daily_Insight_Activity insight = openInsight();
        addCard(insight, R.id.TestLayout);
        addCard(insight, R.id.TATLayout);
        ItemTouchHelperCallback touch = new ItemTouchHelperCallback(insight.adapter);

        touch.onSwiped(insight.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        // Cancelling the swipe prompt keeps both cards and their positions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1:0,3:1", stored(insight));

        touch.onSwiped(insight.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Confirming removes the first card. The remaining card keeps its stored position 1 rather
        // than being renumbered.
        assertEquals("3:1", stored(insight));
        assertEquals(1, insight.adapter.getItemCount());

        touch.onSwiped(insight.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the removal of the only card is refused with a toast, and the stored row is
        // left in place.
        assertEquals("Daily insight cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("3:1", stored(insight));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void aDraggedCardKeepsItsNewPlace() throws Exception {
        Daily_Insight_Activity insight = openInsight();
        addCard(insight, R.id.TestLayout);
        addCard(insight, R.id.PatientLayout);
        ItemTouchHelperCallback touch = new ItemTouchHelperCallback(insight.adapter);
        RecyclerView list = insight.recyclerView;
        waitUntil(() -> { idleFor(50); return list.findViewHolderForAdapterPosition(1) != null; });
        // The test runs on a 1200dp-tall screen and first waits until position 1 has a holder.
        // onMove must accept the move and swap the stored positions, so Test moves to 1 and
        // Patient to 0.
        assertTrue(touch.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        assertEquals("1:1,2:0", stored(insight));
    }
}
