/*
 * Checks that a saved bill reaches both the screen and the printer on each receipt path: the
 * tablet billing history with its right-hand receipt fragment, the BillReceipt activity loaded by
 * bill id, the tablet registration flow after a save, and PrintReceiptActivity fed through intent
 * extras. Each test logs in, creates bills with Printing.bill and opens the screen. Where printing
 * is involved, the test follows the order the app needs: a button starts a device list,
 * Printing.connectedPrinter does that list's work, and RESULT_OK is delivered back before print is
 * pressed again. Output is read with Printing.printed and checked by substring.
 */
package com.cyvitia.printing;

import static com.cyvitia.printing.Printing.CBC;
import static com.cyvitia.printing.Printing.FBS;
import static com.cyvitia.printing.Printing.LIPID;
import static com.cyvitia.printing.Printing.bill;
import static com.cyvitia.printing.Printing.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.BillReceipt;
import com.cyvitia.LoginSteps;
import com.cyvitia.New_Tablet_Support.Billing_history_container;
import com.cyvitia.PrintReceiptActivity;
import com.cyvitia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.billing.BillingReceiptFragment;
import app.util.ApiClient;
import app.util.AppUtils;

/** Bill receipts: the tablet bill history with its receipt pane, a bill's receipt, the receipt after billing. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends AppTestBase {

    @Before
    public void noPrinter() {
        // The printer is static app state, so each test starts with nothing connected and nothing
        // printed.
        Printing.reset();
    }

    private static String text(Activity a, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletHistoryShowsAndPrintsTheFirstBill() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        bill("Ravi Patel", 500, CBC, LIPID);
        dashboard.findViewById(R.id.BillingHistory).performClick();
        Billing_history_container container = follow(dashboard);
        // The receipt loads in the background; the wait needs hasBill to be 1 and a view to exist,
        // because before that the fields are still empty.
        waitUntil(() -> {
            Fragment right = container.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer);
            return right instanceof BillingReceiptFragment && ((BillingReceiptFragment) right).hasBill == 1
                    && right.getView() != null;
        });
        BillingReceiptFragment receipt = (BillingReceiptFragment) container.getSupportFragmentManager()
                .findFragmentById(R.id.rightFragmentContainer);
        assertEquals("Ravi Patel", ((TextView) receipt.getView().findViewById(R.id.txtpatientname)).getText().toString());
        // The bill total is 900 and 500 was paid, so the due text ends in 400.00.
        assertTrue(((TextView) receipt.getView().findViewById(R.id.txtTotalDue)).getText().toString().endsWith("400.00"));

        // a three inch paper chosen in the size dialog is used for the next print
        container.findViewById(R.id.btnReceiptSize).performClick();
        // Choosing the three inch layout stores pageSize 3 at once, as the next assertion shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.threeInchlayout).performClick();
        assertEquals(3, container.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt("pageSize", 0));

        // the printer button opens the device list, which connects a printer and answers OK
        container.findViewById(R.id.btnBluetooth).performClick();
        Intent devices = org.robolectric.Shadows.shadowOf(container).getNextStartedActivity();
        assertEquals("com.cyvitia.ShowDevicesActivity", devices.getComponent().getClassName());
        // connectedPrinter writes pageSize 2, so the three inch choice is written back afterwards
        // to keep it for this print.
        Printing.connectedPrinter("Bill Printer", "Others");
        container.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("pageSize", 3).commit();
        // Delivers the device list's RESULT_OK to the container, the step after which the receipt
        // is expected to print.
        org.robolectric.Shadows.shadowOf(container).receiveResult(devices, Activity.RESULT_OK, new Intent());
        receipt.getView().findViewById(R.id.btnprint).performClick();
        String out = printed();
        assertTrue(out, out.contains("Lipid Profile"));
        // The printed amount is a whole number, 400, while the screen shows 400.00.
        assertTrue(out, out.contains("Amount Due : 400"));
        assertTrue(out, out.contains("Payment mode : CASH"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletPrintWithNoBillPrintsNoReceipt() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.BillingHistory).performClick();
        Billing_history_container container = follow(dashboard);
        // No bill exists here, so the wait needs only the receipt fragment and its view, not
        // hasBill.
        waitUntil(() -> {
            Fragment right = container.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer);
            return right instanceof BillingReceiptFragment && right.getView() != null;
        });
        BillingReceiptFragment receipt = (BillingReceiptFragment) container.getSupportFragmentManager()
                .findFragmentById(R.id.rightFragmentContainer);
        container.findViewById(R.id.btnBluetooth).performClick();
        Intent devices = org.robolectric.Shadows.shadowOf(container).getNextStartedActivity();
        Printing.connectedPrinter("Bill Printer", "Others");
        org.robolectric.Shadows.shadowOf(container).receiveResult(devices, Activity.RESULT_OK, new Intent());
        receipt.getView().findViewById(R.id.btnprint).performClick();
        // With no bill loaded, print must send nothing containing a bill id; the printed text is
        // the failure message if it does.
        assertTrue(printed(), !printed().contains("Bill ID"));
    }

    @Test
    public void billReceiptShowsTheServersBill() throws Exception {
        LoginSteps.loginToDashboard("admin", "admin123");
        // 50 paid on an 80 fasting sugar test leaves 30 due.
        int id = bill("Sita Rao", 50, FBS);
        Intent open = new Intent(Printing.app(), BillReceipt.class).putExtra("billId", id);
        BillReceipt receipt = Robolectric.buildActivity(BillReceipt.class, open).setup().get();
        // patientName is set once the server's bill has loaded, so it marks the end of loading.
        waitUntil(() -> receipt.patientName != null);
        assertEquals("Sita Rao", text(receipt, R.id.txtpatientname));
        assertTrue(text(receipt, R.id.txtpendingamnt).endsWith("30"));
        // One child row per billed test.
        assertEquals(1, receipt.layout.getChildCount());

        // an unknown bill is answered with an error
        Intent unknown = new Intent(Printing.app(), BillReceipt.class).putExtra("billId", id + 100);
        // id + 100 is not a bill this test created, so the lookup is expected to fail.
        BillReceipt missing = Robolectric.buildActivity(BillReceipt.class, unknown).setup().get();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load shows the Error toast and leaves patientName unset.
        assertEquals(null, missing.patientName);
    }

    /** The priced test list (one blood count) that billing keeps and hands to the receipt. */
    private static String priced() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Only the id, name and quantity of one blood count line are sent, with patient 0; the
        // answer is expected to carry the price.
        params.put("billObject", new JSONObject().put("patientId", 0).put("token", Printing.token())
                .put("testList", new JSONArray().put(new JSONObject().put("testID", 1).put("testName", "Complete Blood Count")
                        .put("testQuantity", 1))).toString());
        // Returned unparsed, because both receipt screens take it as a string.
        return new ApiClient().post(AppUtils.mobileBillingPriceListUrl, params);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletReceiptAfterBillingShowsAndPrintsTheSavedBill() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        // 100 paid on a 300 blood count leaves 200 due, which is the amount printed below.
        int id = bill("Ravi Patel", 100, CBC);
        dashboard.findViewById(R.id.Registration).performClick();
        com.cyvitia.New_Tablet_Support.Registation_new_flow flow = follow(dashboard);
        // the save step keeps the saved bill where the receipt reads it, then tells the host
        flow.getSharedPreferences(AppUtils.PATIENT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("PatientFullName", "Ravi Patel").putInt("billId", id).putString("jsonResponsePrint", priced())
                .putString("totalAmount", "300").putString("amountPaid", "100").putString("remaining", "200")
                .putString("paymentMode", "CASH").putString("PatientGender", "Male").putString("PatientAge", "40").commit();
        // The host shows the print fragment; idle lets that fragment transaction run before the
        // search below.
        flow.onBillSaved();
        idle();
        app.billing.PrintBillFragment print = null;
        // If no PrintBillFragment is present, print stays null and the next assertion throws.
        for (Fragment f : flow.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.billing.PrintBillFragment) print = (app.billing.PrintBillFragment) f;
        }
        assertEquals("Ravi Patel", ((TextView) print.getView().findViewById(R.id.txtpatientname)).getText().toString());
        assertEquals(1, print.testListLayout.getChildCount());

        // printing first asks for a printer; the list connects one and answers OK
        print.getView().findViewById(R.id.btnprint).performClick();
        Intent devices = org.robolectric.Shadows.shadowOf(flow).getNextStartedActivity();
        assertEquals("com.cyvitia.ShowDevicesActivity", devices.getComponent().getClassName());
        Printing.connectedPrinter("Bill Printer", "Others");
        org.robolectric.Shadows.shadowOf(flow).receiveResult(devices, Activity.RESULT_OK, new Intent());
        // The second press comes after a printer is connected and the result delivered, so this
        // one prints.
        print.getView().findViewById(R.id.btnprint).performClick();
        String out = printed();
        // The header is the full name followed by (gender/age) taken from the preferences.
        assertTrue(out, out.contains("Ravi Patel (Male/40)"));
        assertTrue(out, out.contains("Amount Due : 200"));
    }

    @Test
    public void receiptAfterBillingPrintsTheSavedBill() throws Exception {
        LoginSteps.loginToDashboard("admin", "admin123");
        // Paid in full, 300 on a 300 blood count, so remaining is 0 and the payable line shows
        // 300.
        int id = bill("Ravi Patel", 300, CBC);
        String priced = priced();
        Intent open = new Intent(Printing.app(), PrintReceiptActivity.class).putExtra("billId", id)
                .putExtra("PatientFullName", "Ravi Patel").putExtra("jsonResponse", priced).putExtra("totalAmount", "300")
                .putExtra("additionalAmnt", "0").putExtra("amountPaid", "300").putExtra("remaining", "0")
                .putExtra("paymentMode", "CASH").putExtra("referral", "Dr. Mehta").putExtra("gender", "Male")
                .putExtra("age", "40").putExtra("concession", "0");
        // Everything comes from the extras and not from the server; jsonResponse supplies the one
        // test row.
        PrintReceiptActivity receipt = Robolectric.buildActivity(PrintReceiptActivity.class, open).setup().get();
        assertEquals(1, receipt.testListLayout.getChildCount());

        // without a printer the print button opens the printer list
        receipt.findViewById(R.id.btnprint).performClick();
        Intent list = org.robolectric.Shadows.shadowOf(receipt).getNextStartedActivity();
        // This screen opens ConnectedDevices, not the ShowDevicesActivity that the tablet screens
        // start.
        assertEquals("com.cyvitia.ConnectedDevices", list.getComponent().getClassName());

        // the list connects a printer and answers OK
        Printing.connectedPrinter("Bill Printer", "Others");
        org.robolectric.Shadows.shadowOf(receipt).receiveResult(list, Activity.RESULT_OK, new Intent());
        // The change printer menu item opens the size dialog, and the two inch choice is made
        // there before printing.
        receipt.onOptionsItemSelected(new RoboMenuItem(R.id.change_printer));
        ShadowDialog.getLatestDialog().findViewById(R.id.twoInchlayout).performClick();
        receipt.findViewById(R.id.btnprint).performClick();
        String out = printed();
        // each row is a line of its own
        assertTrue(out, out.contains("Ravi Patel (M/40)\n"));
        assertTrue(out, out.contains("Complete Blood"));
        // Payable Amount is the 300 total passed in the extras.
        assertTrue(out, out.contains("Payable Amount : 300"));
    }
}
