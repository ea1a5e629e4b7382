/*
 * Exercises the phone bill history screen. Bills are saved through the shared helper, the drawer
 * opens the history activity, and tests read its adapter and cards, then follow a card to the
 * receipt screen and check the text printed() captured. The period filter is driven through its
 * menu dialog and the activity's date listeners, and the chosen period is read back from the local
 * preferences table. The last test uses the tablet layout, where the history is a fragment inside
 * a container activity and is reached through the left pane. Because Printing.reset runs before
 * each test, printing opens the printer list unless a test connects a printer.
 */
package com.cyvitia.printing;

import static com.cyvitia.printing.Printing.CBC;
import static com.cyvitia.printing.Printing.FBS;
import static com.cyvitia.printing.Printing.LIPID;
import static com.cyvitia.printing.Printing.bill;
import static com.cyvitia.printing.Printing.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.ConnectedDevices;
import com.cyvitia.DrawerOptionActivities.BillingHistory;
import com.cyvitia.LoginSteps;
import com.cyvitia.Print_Billing_History;
import com.cyvitia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

/** The phone bill history, reached from the dashboard's drawer, over bills the server holds. */
@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest extends AppTestBase {

    @Before
    public void noPrinter() {
        Printing.reset();
    }

    /** Logs in as the lab admin, saves the bills and opens Billing history from the drawer. */
    private static BillingHistory openHistory(boolean withBills) throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        if (withBills) {
            // CBC and LIPID with 500 paid, then FBS with 80 paid. The second bill is saved later
            // and is therefore listed first.
            bill("Ravi Patel", 500, CBC, LIPID);
            bill("Sita Rao", 80, FBS);
        }
        dashboard.findViewById(R.id.BillingHistory).performClick();
        BillingHistory history = follow(dashboard);
        // billList stays null until the server's answer arrives, so a non-null list means the
        // screen has loaded.
        waitUntil(() -> history.billList != null);
        return history;
    }

    /**
     * Robolectric runs no layout pass by itself, so the list is laid out in a 480 by 2000 box
     * first; otherwise the view holder lookup returns null.
     */
    private static View card(BillingHistory history, int position) {
        RecyclerView list = history.findViewById(R.id.recyclerBillHistory);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the view with this id under root; this throws if that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysBillsAreListedAndOneIsPrinted() throws Exception {
        BillingHistory history = openHistory(true);
        assertEquals(2, history.billAdapter.getItemCount());
        // newest first
        View sita = card(history, 0);
        assertEquals("Sita Rao", text(sita, R.id.txtNameBill));
        // The second bill was paid in full, so it shows Complete.
        assertEquals("Complete", text(sita, R.id.txtBillStatus));
        View ravi = card(history, 1);
        assertEquals("Pending", text(ravi, R.id.txtBillStatus));
        // 900 payable minus 500 paid leaves 400.0. endsWith ignores whatever text precedes the
        // number.
        assertTrue(text(ravi, R.id.txtDueAmtBill).endsWith("400.0"));

        Printing.connectedPrinter("Bill Printer", "Others");
        // Clicking the card opens the printable bill.
        ravi.findViewById(R.id.layoutCardView).performClick();
        Print_Billing_History receipt = follow(history);
        assertEquals("Ravi Patel", text(receipt.getWindow().getDecorView(), R.id.txtpatientname));
        // One row for each test: CBC and LIPID.
        assertEquals(2, receipt.testListLayout.getChildCount());
        receipt.findViewById(R.id.btnprint).performClick();
        String out = printed();
        assertTrue(out, out.contains("Ravi Patel"));
        assertTrue(out, out.contains("Complete Blood"));
        // The payable amount is the CBC and LIPID total, and the amount due is 900 − 500.
        assertTrue(out, out.contains("Payable Amount : 900"));
        assertTrue(out, out.contains("Amount Due : 400"));
    }

    @Test
    public void aBillPaidWithPaiseIsPrintedWithItsDue() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        int id = bill("Ravi Patel", 500, CBC, LIPID);
        // The stored record is changed directly before the history loads, so the list and the
        // receipt both read 500.5 as paid.
        server.store.find("bills", "billId", id).put("amountPaid", 500.5);
        dashboard.findViewById(R.id.BillingHistory).performClick();
        BillingHistory history = follow(dashboard);
        waitUntil(() -> history.billList != null);
        Printing.connectedPrinter("Bill Printer", "Others");
        card(history, 0).findViewById(R.id.layoutCardView).performClick();
        Print_Billing_History receipt = follow(history);
        receipt.findViewById(R.id.btnprint).performClick();
        // 900 − 500.5 = 399.5, so the amount due keeps its fraction instead of being rounded.
        assertTrue(printed(), printed().contains("Amount Due : 399.5"));
    }

    @Test
    public void printWithoutPrinterOpensThePrinterList() throws Exception {
        BillingHistory history = openHistory(true);
        // No printer is connected after reset, so the card's print button starts the printer list
        // activity instead of printing.
        card(history, 0).findViewById(R.id.btnPrintAction).performClick();
        assertEquals(ConnectedDevices.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, printed().length());
    }

    @Test
    public void periodFilterCustomRangeAndSearch() throws Exception {
        BillingHistory history = openHistory(true);

        // yesterday holds no bill
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.ll_prefYesterday).performClick();
        // Both bills are dated today, so yesterday lists none and the empty-list layout shows.
        waitUntil(() -> history.billList.isEmpty() && history.findViewById(R.id.layoutNolist).getVisibility() == View.VISIBLE);
        // the choice is kept for the next visit
        android.database.Cursor pref = new app.db.DatabaseHelper(history).getReadableDatabase()
                .rawQuery("Select * from preferences where preferenceName = 'BILLING_PREF'", null);
        pref.moveToFirst();
        assertEquals(2, pref.getInt(pref.getColumnIndex("preferenceValue")));

        // a custom range from yesterday to today finds both again
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Custom opens its date pickers as fragments, and idle lets them attach.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefCustom).performClick();
        idle();
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Every attached fragment is cast to DatePickerFragment, so this loop expects only pickers
        // to be attached. The from date is set only through the picker bound to fromDateListener.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            DatePickerFragment picker = (DatePickerFragment) f;
            if (picker.onDateSetListener == history.fromDateListener) {
                history.fromDateListener.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
            }
        }
        // Setting the to date completes the range from yesterday to today, which reloads the list.
        history.toDateListener.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        waitUntil(() -> history.billList.size() == 2);
        // The custom choice leaves 9 in filterType.
        assertEquals(9, history.filterType);

        // search by name
        history.onPrepareOptionsMenu(history.optionsMenu);
        history.onOptionsItemSelected(history.optionsMenu.findItem(R.id.action_search));
        AutoCompleteTextView search = history.getSupportActionBar().getCustomView().findViewById(R.id.auto_SearchBar);
        // Filtering by name is immediate, and "sita" leaves one bill.
        search.setText("sita");
        assertEquals(1, history.billAdapter.getItemCount());
        assertEquals("Sita Rao", history.billAdapter.billList.get(0).fullName);
        // closing the search brings every bill back
        history.onOptionsItemSelected(history.optionsMenu.findItem(R.id.action_search));
        assertEquals(2, history.billAdapter.getItemCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-land")
    public void tabletPeriodFilterAndCustomRange() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        bill("Sita Rao", 80, FBS);
        dashboard.findViewById(R.id.BillingHistory).performClick();
        com.cyvitia.New_Tablet_Support.Billing_history_container container = follow(dashboard);
        // The left fragment attaches and loads later, and history returns null until it has
        // attached.
        waitUntil(() -> history(container) != null && history(container).billList != null);
        app.billing.BillHistoryFragment history = history(container);
        // Only the FBS bill was saved, so the list holds one bill.
        assertEquals(1, history.billList.size());

        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefYesterday).performClick();
        waitUntil(() -> history.billList.isEmpty());
        assertEquals(View.VISIBLE, history.noListLayout.getVisibility());

        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefCustom).performClick();
        idle();
        // The custom choice sets 9 here as well, in selectedFilter.
        assertEquals(9, history.selectedFilter);
        Calendar today = Calendar.getInstance();
        // Both ends of the range are today, which covers the one saved bill.
        history.fromDateListener.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        history.toDateListener.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        waitUntil(() -> history.billList.size() == 1);
        assertEquals("Sita Rao", history.billList.get(0).fullName);
    }

    /**
     * Returns the fragment in the left container, or null when it is absent or of another type.
     */
    private static app.billing.BillHistoryFragment history(androidx.fragment.app.FragmentActivity a) {
        Fragment left = a.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        return left instanceof app.billing.BillHistoryFragment ? (app.billing.BillHistoryFragment) left : null;
    }
}
