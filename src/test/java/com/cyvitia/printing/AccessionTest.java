/*
 * Drives the sample accession screen under Robolectric. Each test logs in, bills Ravi Patel (and
 * Sita Rao when asked), opens the screen from the dashboard's drawer and waits until the pending
 * tab's adapter holds the expected number of cards. A test then acts on a card through its buttons
 * or through its popup menu, picked by choose. It checks the result in the server store's sample
 * or bill records, in toasts and dialogs, and in the text gathered by Printing.printed. Every test
 * starts after Printing.reset.
 */
package com.cyvitia.printing;

import static com.cyvitia.printing.Printing.CBC;
import static com.cyvitia.printing.Printing.LIPID;
import static com.cyvitia.printing.Printing.bill;
import static com.cyvitia.printing.Printing.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.AccessionActivity;
import com.cyvitia.LoginSteps;
import com.cyvitia.R;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.SampleConfirmationDialog;
import app.ui.AccessionFragment;
import app.ui.PendingAccessionFragment;
import app.util.AppUtils;

/** Sample accession, reached from the dashboard's drawer: pending samples of today's bills. */
@RunWith(RobolectricTestRunner.class)
public class AccessionTest extends AppTestBase {
    /**
     * A third test for Ravi Patel's bill, passed to bill alongside CBC and LIPID; its name,
     * Thyroid Profile, is what the grouping test looks for in a pending card's test list.
     */
    static final Object[] TFT = {4, "Thyroid Profile", 550};

    /**
     * Runs before every test, so each test starts from Printing.reset whatever printer an earlier
     * test connected.
     */
    @Before
    public void noPrinter() {
        Printing.reset();
    }

    /** Logs in, saves the bills, opens Sample accession; answers the pending tab once loaded. */
    private static AccessionActivity open(boolean scan) throws Exception {
        // Delegates with no second patient, so the wait below expects two pending cards.
        return open(scan, false);
    }

    /** The same, with a second patient's bill (one fasting sugar sample) when asked. */
    private static AccessionActivity open(boolean scan, boolean secondPatient) throws Exception {
        // Goes through the app's real login first; the dashboard it answers is where the accession
        // entry is clicked.
        return open(LoginSteps.loginToDashboard("admin", "admin123"), scan, secondPatient);
    }

    /**
     * The enableBarcodeScan preference is committed as 1 or 0 before the accession screen is
     * opened, so the screen starts with it already set; then the bills are saved, the dashboard's
     * accession entry is clicked and the started activity is followed.
     */
    private static AccessionActivity open(Activity dashboard, boolean scan, boolean secondPatient) throws Exception {
        Printing.app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("enableBarcodeScan", scan ? 1 : 0).commit();
        // Three tests on one bill; lipid and thyroid share a sample, so this bill gives two
        // pending cards, which is what the wait below expects.
        bill("Ravi Patel", 500, CBC, LIPID, TFT);
        // Sita Rao's bill has a single test and adds a third card.
        if (secondPatient) bill("Sita Rao", 80, Printing.FBS);
        dashboard.findViewById(R.id.layoutAccession).performClick();
        AccessionActivity accession = follow(dashboard);
        // Blocks until the pending list has loaded: 2 cards for Ravi Patel alone, 3 with Sita Rao
        // added. Tests read cards by position, so they must not start before this count is
        // reached.
        waitUntil(() -> pending(accession).adapter.getItemCount() == (secondPatient ? 3 : 2));
        return accession;
    }

    /**
     * Scans the attached fragments for the pending tab; fails the test with an AssertionError
     * rather than answering null when the tab is not attached.
     */
    static PendingAccessionFragment pending(AccessionActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PendingAccessionFragment) return (PendingAccessionFragment) f;
        }
        throw new AssertionError("no pending tab");
    }

    /**
     * Same lookup for the accessed tab, with the same failure when it is missing.
     */
    static AccessionFragment accessed(AccessionActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccessionFragment) return (AccessionFragment) f;
        }
        throw new AssertionError("no accessed tab");
    }

    /**
     * Nothing lays out the list in these tests, so it is measured and laid out by hand at 480 by
     * 3000 pixels. Without this, findViewHolderForAdapterPosition finds no holder and the next
     * call fails; the tall height leaves room for all three cards.
     */
    static View card(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the sample record from the test server's store by sampleId, so assertions see what the
     * app sent rather than what the screen shows.
     */
    static JSONObject sample(int id) {
        return server.store.find("samples", "sampleId", id);
    }

    /** Chooses the item of the popup menu that is showing. */
    static void choose(int itemId) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        @SuppressWarnings("unchecked") List<View> roots = (List<View>) views.get(global);
        // Walks the root views from newest to oldest, so the most recently shown popup is searched
        // before older windows such as the activity's own.
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = find(roots.get(r));
            if (list == null) continue;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Only adapter items that are MenuItems are compared; the first one whose id
                // matches is clicked at its position, and idle lets the click's handling run
                // before choose returns.
                if (adapter.getItem(i) instanceof MenuItem && ((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                    list.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        // Reached when no window's list holds the item, for example when the popup never opened.
        throw new AssertionError("menu item not showing");
    }

    /**
     * Depth-first search for the first ListView under a view; answers null when the tree has none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void pendingSampleIsReceivedAndListedAsAccessed() throws Exception {
        AccessionActivity accession = open(false);
        PendingAccessionFragment pending = pending(accession);
        // lipid and thyroid take the same serum sample: one card with both tests
        boolean grouped = false;
        // Neither the order of the two cards nor the order of the names within the grouped card is
        // fixed, so both positions and both name orders are accepted.
        for (int i = 0; i < 2; i++) {
            grouped |= pending.adapter.accessions.get(i).testName.equals("Lipid Profile, Thyroid Profile")
                    || pending.adapter.accessions.get(i).testName.equals("Thyroid Profile, Lipid Profile");
        }
        assertTrue(grouped);
        // The first card's id is kept before the click, because a received sample leaves the
        // pending list and position 0 then holds another card.
        int id = pending.adapter.accessions.get(0).autoSampleId;

        // btnAction1 receives the sample with no barcode scanned.
        card(pending.recyclerView, 0).findViewById(R.id.btnAction1).performClick();
        // The toast, including its trailing space, shows that the server call has finished; the
        // count drops from 2 to 1 after it.
        waitUntil(() -> "Sample accessed successfully. ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pending.adapter.getItemCount());
        assertEquals("accessed", sample(id).getString("status"));
        // With no barcode scanned, the stored manual sample id equals the automatic id as a
        // string, for example "7" for sample 7.
        assertEquals(String.valueOf(id), sample(id).getString("manualSampleId"));

        AccessionFragment accessed = accessed(accession);
        // onRefresh makes the accessed tab load again; the wait then holds until the one received
        // sample is listed.
        accessed.onRefresh();
        waitUntil(() -> accessed.adapter.getItemCount() == 1);
        // The accessed card shows the id with the prefix ID-, for example ID-7 for sample 7.
        assertEquals("ID-" + id, ((TextView) card(accessed.recyclerView, 0).findViewById(R.id.txtAccessionId)).getText().toString());
    }

    @Test
    public void scannedBarcodeBecomesTheSampleIdOnce() throws Exception {
        AccessionActivity accession = open(true);
        PendingAccessionFragment pending = pending(accession);
        int first = pending.adapter.accessions.get(0).autoSampleId;
        // Camera permission is granted up front so the scan button can go on to the scanner
        // dialog.
        shadowOf(Printing.app()).grantPermissions(Manifest.permission.CAMERA);

        // The first card's scan must end with LAB-0001 stored as that sample's manual id.
        scan(card(pending.recyclerView, 0), "LAB-0001");
        waitUntil(() -> "LAB-0001".equals(sample(first).optString("manualSampleId")));

        // the same barcode on another sample is refused
        scan(card(pending.recyclerView, 1), "LAB-0001");
        // A barcode already held by another sample is refused with this toast, and the second
        // card's sample keeps an empty manual id.
        waitUntil(() -> "Can not update Sample".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sample(pending.adapter.accessions.get(1).autoSampleId).optString("manualSampleId"));
    }

    /**
     * BarcodeDetector.setNextCode sets the code the detector reports next. Clicking
     * scan_and_update opens the scanner dialog, whose surface callbacks are then fired by hand.
     */
    private static void scan(View card, String code) throws Exception {
        BarcodeDetector.setNextCode(code);
        card.findViewById(R.id.scan_and_update).performClick();
        BarcodeScannerDialog scanner = (BarcodeScannerDialog) ShadowDialog.getLatestDialog();
        // Robolectric never creates the surface by itself, so each registered callback's
        // surfaceCreated is called with the view's holder; without this, the scanner would not
        // start reading.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.surfaceView.getHolder());
        }
        // The scan is done once the confirmation dialog has replaced the scanner as the latest
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SampleConfirmationDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(code, ((TextView) confirm.findViewById(R.id.confirmation_scanned_ID)).getText().toString());
        // Confirms the scanned id; the callers wait on the outcome themselves, because the server
        // call completes later.
        confirm.findViewById(R.id.update_and_receive_barcode).performClick();
    }

    @Test
    public void receiveAndPrintSendsTheLabelToTheLabelPrinter() throws Exception {
        AccessionActivity accession = open(false);
        PendingAccessionFragment pending = pending(accession);
        // Records a receipt printer of make Others as connected, so receive-and-print has a
        // printer for the label.
        Printing.connectedPrinter("Receipt Printer", "Others");
        int id = pending.adapter.accessions.get(0).autoSampleId;

        card(pending.recyclerView, 0).findViewById(R.id.layoutPopup).performClick();
        choose(R.id.receive_and_print);
        // The status change and the printed label are awaited together, since neither is
        // guaranteed to arrive first.
        waitUntil(() -> "accessed".equals(sample(id).optString("status")) && printed().contains("Ravi Patel"));
        // The label must carry the sample id; the assertion message shows the printed text when it
        // fails.
        assertTrue(printed(), printed().contains(String.valueOf(id)));

        // a label printer of its own make gets the label as one driver command
        Printing.reset();
        new app.db.DatabaseHelper(Printing.app()).getWritableDatabase().delete("deviceConnected", null, null);
        Printing.connectedPrinter("Receipt Printer", "Optipace");
        // Position 0 is read again because the first received sample has left the pending list, so
        // the card now there belongs to the next sample.
        int next = pending.adapter.accessions.get(0).autoSampleId;
        card(pending.recyclerView, 0).findViewById(R.id.layoutPopup).performClick();
        choose(R.id.receive_and_print);
        // For this make, the printed output starts with the text 4 and a newline before the label
        // text, unlike the plain label above.
        waitUntil(() -> printed().startsWith("4\n"));
        assertTrue(printed(), printed().contains("Ravi Patel"));
        assertEquals("accessed", sample(next).getString("status"));
    }

    @Test
    public void photoOfASampleIsUploadedAndAttachedToItsBill() throws Exception {
        AccessionActivity accession = open(false);
        PendingAccessionFragment pending = pending(accession);
        // Camera and storage permissions are granted so choosing attach file goes straight to
        // starting the picker.
        shadowOf(Printing.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(pending.recyclerView, 0).findViewById(R.id.layoutPopup).performClick();
        choose(R.id.attach_file_pending);
        // The attach action starts an activity; that intent is kept so the result below can answer
        // it.
        android.content.Intent picker = shadowOf(accession).getNextStartedActivity();
        assertNotNull(picker);

        // the camera app answers with a photo, which the preview uploads
        android.content.Intent photo = new android.content.Intent()
                .putExtra("data", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        // Feeding the result back to the activity opens the image preview dialog, checked next.
        shadowOf(accession).receiveResult(picker, Activity.RESULT_OK, photo);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof app.barcode.ui.ImagePreviewDialog);
        preview.findViewById(R.id.upload_image_preview).performClick();
        waitUntil(() -> "Successfully Attached FIle to bill".equals(ShadowToast.getTextOfLatestToast()));
        // The bill id comes from the pending fragment's own list for the first card, and the
        // stored bill must list the upload.
        JSONObject bill = server.store.find("bills", "billId", pending.accessions.get(0).billId);
        // The upload's stored path is the bill's first file.
        assertEquals("media/uploads/1.png", bill.getJSONArray("files").getString(0));
    }

    @Test
    public void theFilterDialogTicksOnlyTheRowLastPicked() throws Exception {
        PendingAccessionFragment pending = pending(open(false));
        // The first dialog is kept in a local variable so that its views can be checked after
        // reopening, since the field may then hold a new dialog.
        pending.onOptionsItemSelected(new RoboMenuItem(R.id.pref));
        Dialog first = pending.preferenceDialog;
        // Custom and then This week are picked; only the last pick may keep its tick, so Custom's
        // tick must be gone.
        first.findViewById(R.id.ll_prefCustom).performClick();
        first.findViewById(R.id.ll_prefThisWeek).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.imgViewCustom).getVisibility());
        // Reopening and picking Custom must clear This week's tick, so no tick carries over from
        // the earlier choice.
        pending.onOptionsItemSelected(new RoboMenuItem(R.id.pref));
        pending.preferenceDialog.findViewById(R.id.ll_prefCustom).performClick();
        assertEquals(View.GONE, pending.preferenceDialog.findViewById(R.id.imgViewThisWeek).getVisibility());
    }

    @Test
    public void searchFindsASampleByPatientName() throws Exception {
        AccessionActivity accession = open(false, true);
        PendingAccessionFragment pending = pending(accession);
        // onPrepareOptionsMenu is called by hand so that optionsMenu holds the search item before
        // it is selected.
        pending.onPrepareOptionsMenu(pending.optionsMenu);
        pending.onOptionsItemSelected(pending.optionsMenu.findItem(R.id.action_search));
        // The search field lives in the action bar's custom view, not in the fragment's layout.
        android.widget.AutoCompleteTextView search = accession.getSupportActionBar().getCustomView().findViewById(R.id.auto_SearchBar);
        // Matching ignores case: lower-case sita keeps only Sita Rao's card out of the three, with
        // no submit needed.
        search.setText("sita");
        assertEquals(1, pending.adapter.getItemCount());
        assertEquals("Sita Rao", pending.adapter.accessions.get(0).patientName);
    }

    @Test
    public void billOfASampleOpensItsReceipt() throws Exception {
        AccessionActivity accession = open(false);
        PendingAccessionFragment pending = pending(accession);
        // A bill printer is connected so that the receipt's print button has a printer to send to.
        Printing.connectedPrinter("Bill Printer", "Others");
        card(pending.recyclerView, 0).findViewById(R.id.layoutPopup).performClick();
        choose(R.id.printbill);
        com.cyvitia.BillReceipt receipt = follow(accession);
        // patientName is set once the bill has loaded, so it serves as the wait condition.
        waitUntil(() -> receipt.patientName != null);
        assertEquals("Ravi Patel", receipt.patientName);
        // Three rows, matching the three tests on Ravi Patel's bill.
        assertEquals(3, receipt.layout.getChildCount());
        receipt.findViewById(R.id.btnprint).performClick();
        // The printed receipt must include the payable amount line; the message shows the whole
        // print when it fails.
        assertTrue(printed(), printed().contains("Payable Amount : 1450"));
        assertNotNull(receipt);
    }

    @Test
    public void labelFollowsThePatternChosenInSettings() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.titleSettings).performClick();
        Activity settings = follow(dashboard);
        settings.findViewById(R.id.receiptPattern).performClick();
        com.cyvitia.SampleReceiptPattern pattern = follow(settings);
        // The two spinner choices set the label pattern; idle lets the preview redraw before it is
        // read.
        pattern.spinner2.setSelection(3);
        pattern.spinner4.setSelection(1);
        idle();
        // The preview uses sample patient details, while the printed label below uses the billed
        // patient's, Ravi Patel at 40 YEARS.
        assertEquals("Patient Name 30 YEARS (M)", pattern.txtNameAgeGenderPat.getText().toString());
        assertFalse(pattern.txtTestShortNamePat.getText().toString().isEmpty());

        // The same dashboard is reused so the pattern chosen in settings is still in effect when
        // accession opens.
        AccessionActivity accession = open(dashboard, false, false);
        PendingAccessionFragment pending = pending(accession);
        Printing.connectedPrinter("Receipt Printer", "Others");
        card(pending.recyclerView, 0).findViewById(R.id.layoutPopup).performClick();
        choose(R.id.receive_and_print);
        waitUntil(() -> printed().contains("Ravi Patel"));
        // The name line follows the chosen pattern: name, age in YEARS and gender in brackets.
        assertTrue(printed(), printed().contains("Ravi Patel 40 YEARS (M)"));
        // the short names of the sample's tests, stored with the catalogue
        assertTrue(printed(), printed().contains("TFT LP"));
    }
}
