/*
 * Robolectric tests that follow a collecting person through the home-collection screens against
 * the local server's store. They cover the assigned list after login, a visit's details screen,
 * starting a visit, collecting samples with a scanned barcode, taking payment, attaching an image,
 * cancelling, unassigning, self-assigning and the completed list. Tests often change seeded visits
 * before opening a screen, then check the stored records afterwards to see what the app sent.
 * openVisit builds the details activity while holding the store's lock, so the screen's first
 * frame, menu included, comes before the server's reply, as on a device.
 */
package com.cyvitia.homecollection;

import static com.cyvitia.LoginSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CollectingPersonViewDetails;
import com.cyvitia.HomeCollection.CompletedHCList;
import com.cyvitia.HomeCollection.UnassignedHCList;
import com.cyvitia.R;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.ImagePreviewDialog;
import app.barcode.ui.SampleConfirmationDialog;

/** A collecting person's day: the assigned visits, starting one, collecting, paying, done. */
@RunWith(RobolectricTestRunner.class)
public class CollectingPersonTest extends AppTestBase {

    /** Login lands a collecting person who is neither staff nor admin on the assigned visits. */
    private static AssignedHC assigned() throws Exception {
        // The cast fails if login for this account lands anywhere but the assigned list.
        AssignedHC screen = (AssignedHC) login("ravi", "collect123");
        // Polls until the assigned list holds today's visit, so every caller starts with it
        // loaded.
        waitUntil(() -> Hc.card(screen.mRecyclerView, "Vikram Joshi") != null);
        return screen;
    }

    /**
     * Opens today's visit (Vikram Joshi) from the assigned list. As on a device, the screen's menu
     * is made on the first frame, before the server's answer comes: the server waits meanwhile.
     */
    private static CollectingPersonViewDetails openVisit(AssignedHC screen) throws Exception {
        Hc.card(screen.mRecyclerView, "Vikram Joshi").performClick();
        // The click's intent is taken from Robolectric's record, and the details activity is then
        // built from it by hand.
        Intent next = shadowOf(screen).getNextStartedActivity();
        CollectingPersonViewDetails details;
        synchronized (server.store) {
            // setup runs create, start and resume. idleFor(100) then gives the first frame time to
            // make the menu, all while the store's lock is held. Only after the block ends can the
            // reply land and mainLayout turn visible.
            details = Robolectric.buildActivity(CollectingPersonViewDetails.class, next).setup().get();
            idleFor(100);
        }
        waitUntil(() -> details.mainLayout.getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void loginListsTodaysAssignedVisitWithItsDueAmount() throws Exception {
        AssignedHC screen = assigned();
        View card = Hc.card(screen.mRecyclerView, "Vikram Joshi");
        // Total 380 (two tests), 100 paid ahead.
        assertEquals("Due - " + Hc.currency() + " 280.0", Hc.text(card, R.id.txtPaidStatus));
        assertEquals("3 Aundh Road, Pune", Hc.text(card, R.id.txtAddress));
        // Yesterday's completed visit is not an open one.
        assertNull(Hc.card(screen.mRecyclerView, "Neha Kulkarni"));
    }

    @Test
    public void theVisitsBillListsItsTestsAndCloses() throws Exception {
        CollectingPersonViewDetails details = openVisit(assigned());
        // The name line adds a title before the name and the sex and age in parentheses after it.
        assertEquals("Mr. Vikram Joshi ( M-61 )", details.nameView.getText().toString());
        details.viewBillView.performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals("HC-3", ((TextView) bill.findViewById(R.id.txtBillId)).getText().toString());
        // The bill dialog has one row per test, two for this visit.
        assertEquals(2, ((android.view.ViewGroup) bill.findViewById(R.id.testListlayout)).getChildCount());
        bill.findViewById(R.id.btnDiaClose).performClick();
        assertFalse(bill.isShowing());
    }

    @Test
    public void startingAVisitPutsItInProgress() throws Exception {
        AssignedHC screen = assigned();
        CollectingPersonViewDetails details = openVisit(screen);
        assertEquals(View.VISIBLE, details.startButton.getVisibility());
        details.startButton.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Starting sets inProgressFlag on visit 3, shows a toast and returns to the assigned list.
        assertEquals(1, Hc.visit(3).optInt("inProgressFlag"));
        assertEquals("Home collection start successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(AssignedHC.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondVisitCannotStartWhileOneIsInProgress() throws Exception {
        // Visit 4 is seeded as open and in progress, so the start of visit 3 is refused and its
        // flag stays 0.
        Hc.visit(4).put("completionFlag", 0).put("inProgressFlag", 1);
        CollectingPersonViewDetails details = openVisit(assigned());
        details.startButton.performClick();
        waitUntil(() -> "One home collection already in progress.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Hc.visit(3).optInt("inProgressFlag"));
    }

    @Test
    public void collectingWithAScannedBarcodeAndPaymentMarksTheVisitDone() throws Exception {
        // Visit 3 is already in progress, so no start button shows. The preference turns on
        // barcode scanning for the sample rows.
        Hc.visit(3).put("inProgressFlag", 1);
        Hc.prefs().edit().putInt("enableBarcodeScan", 1).commit();
        CollectingPersonViewDetails details = openVisit(assigned());
        assertEquals(View.GONE, details.startButton.getVisibility());
        details.moreDetailsButton.performClick();
        // The samples area holds one row per test, in bill order.
        View first = details.moreDetailsLayout.getChildAt(0);
        View second = details.moreDetailsLayout.getChildAt(1);
        assertEquals("Complete Blood Count", Hc.text(first, R.id.hc_testname));

        // The camera sees a barcode; the collecting person confirms it for the first sample.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Sets the code that the barcode detector will report next.
        BarcodeDetector.setNextCode("BC-1001");
        first.findViewById(R.id.hc_scan_and_update).performClick();
        BarcodeScannerDialog scanner = (BarcodeScannerDialog) ShadowDialog.getLatestDialog();
        // The test calls surfaceCreated on every callback registered with the scanner's fake
        // surface holder; that call starts scanning.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.surfaceView.getHolder());
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SampleConfirmationDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("BC-1001", ((TextView) confirm.findViewById(R.id.confirmation_scanned_ID)).getText().toString());
        confirm.findViewById(R.id.update_and_receive_barcode).performClick();
        // Confirming writes the scanned code into the first sample's ID field.
        assertEquals("BC-1001", Hc.text(first, R.id.hc_manualsample_id));

        ((CheckBox) first.findViewById(R.id.hc_sample_selection)).setChecked(true);
        ((CheckBox) second.findViewById(R.id.hc_sample_selection)).setChecked(true);
        // With samples ticked, the first tap opens the payment step. The amount is then set to the
        // full due of 280, and the second tap sends the collection.
        details.markAsDoneButton.performClick();
        details.amountField.setText("280");
        details.markAsDoneButton.performClick();
        waitUntil(() -> Hc.visit(3).optInt("completionFlag") == 1);

        JSONObject visit = Hc.visit(3);
        // billAdvance is 380: the 100 paid ahead plus the 280 just taken.
        assertEquals(380, visit.optInt("billAdvance"));
        assertEquals("BC-1001", visit.getJSONArray("collectedSamples").getJSONObject(0).getString("barcode"));
        // Both ticked samples are sent, and the first carries the scanned barcode.
        assertEquals(2, visit.getJSONArray("collectedSamples").length());
        assertEquals("Cash", visit.getJSONArray("payments").getJSONObject(0).getString("mode"));
        // After completing, the screen starts another activity.
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
    }

    @Test
    public void collectDialogNeedsTickedSamplesAndAnAmountWithinTheDue() throws Exception {
        Hc.visit(3).put("inProgressFlag", 1);
        CollectingPersonViewDetails details = openVisit(assigned());
        details.moreDetailsButton.performClick();
        // With nothing ticked, the tap only shows a toast, and the payment step stays hidden.
        details.markAsDoneButton.performClick();
        assertEquals("Please select the samples collected.", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isMoreDetailsShown);

        ((CheckBox) details.moreDetailsLayout.getChildAt(0).findViewById(R.id.hc_sample_selection)).setChecked(true);
        details.markAsDoneButton.performClick();
        assertTrue(details.isMoreDetailsShown);
        // 500 exceeds the 280 due, so the field gets an error and the button is disabled. 100 is
        // accepted and leaves a balance of 180.
        details.amountField.setText("500");
        assertNotNull(details.amountField.getError());
        assertFalse(details.markAsDoneButton.isEnabled());
        details.amountField.setText("100");
        assertTrue(details.markAsDoneButton.isEnabled());
        assertEquals("Balance Amount : " + Hc.currency() + " 180.0", details.balanceView.getText().toString());
        // a decimal amount on its way: "." is no amount yet, "0." is nothing paid
        details.amountField.setText(".");
        // "." alone disables the button; "0." counts as 0 and leaves 280; "0.5" leaves 279.5.
        assertFalse(details.markAsDoneButton.isEnabled());
        details.amountField.setText("0.");
        assertEquals("Balance Amount : " + Hc.currency() + " 280.0", details.balanceView.getText().toString());
        details.amountField.setText("0.5");
        assertEquals("Balance Amount : " + Hc.currency() + " 279.5", details.balanceView.getText().toString());

        // Back returns to the samples; nothing was sent.
        details.backTextView.performClick();
        assertFalse(details.isMoreDetailsShown);
        // completionFlag stays 0 on the visit record, so no collection reached the server.
        assertEquals(0, Hc.visit(3).optInt("completionFlag"));
    }

    @Test
    public void anUploadedImageGoesWithTheCompletedVisit() throws Exception {
        Hc.visit(3).put("inProgressFlag", 1);
        CollectingPersonViewDetails details = openVisit(assigned());
        // Granting camera and storage up front makes the attach tap open the chooser straight
        // away, without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.attachFileView.performClick();
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // The result carries an 8x8 bitmap under the "data" extra, the shape of a camera thumbnail
        // result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, photo);
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        // Uploading closes the preview, and the server stores the file in uploads with the path it
        // assigned.
        preview.findViewById(R.id.upload_image_preview).performClick();
        waitUntil(() -> !preview.isShowing());
        String path = server.store.list("uploads").get(0).getString("filePath");

        details.moreDetailsButton.performClick();
        ((CheckBox) details.moreDetailsLayout.getChildAt(0).findViewById(R.id.hc_sample_selection)).setChecked(true);
        // The first tap opens the payment step; the second sends the collection with the amount
        // field left untouched.
        details.markAsDoneButton.performClick();
        details.markAsDoneButton.performClick();
        waitUntil(() -> Hc.visit(3).optInt("completionFlag") == 1);
        // The completed visit carries the uploaded file's path as its imagePath.
        assertEquals(path, Hc.visit(3).getString("imagePath"));
    }

    @Test
    public void cancellingAnOngoingVisitStopsIt() throws Exception {
        Hc.visit(3).put("inProgressFlag", 1);
        CollectingPersonViewDetails details = openVisit(assigned());
        // For an in-progress visit, the cancel menu item is visible.
        assertTrue(details.cancelMenuItem.isVisible());
        // The options open from the toolbar; Cancel is chosen, and the confirmation dialog is
        // accepted.
        details.showOptions(details.findViewById(R.id.toolbar));
        Hc.choose("Cancel");
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Cancelling clears inProgressFlag and shows the stop toast.
        assertEquals(0, Hc.visit(3).optInt("inProgressFlag"));
        assertEquals("Home collection stop successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unassigningNeedsACommentAndReturnsTheVisit() throws Exception {
        AssignedHC screen = assigned();
        // The card's own menu button offers Unassign.
        Hc.card(screen.mRecyclerView, "Vikram Joshi").findViewById(R.id.assigned_menu).performClick();
        Hc.choose("Unassign");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.etComment)).getError());
        // An empty comment gets an error, and the visit stays with collecting person 2.
        assertEquals(2, Hc.visit(3).optInt("collectingPersonId"));

        ((EditText) dialog.findViewById(R.id.etComment)).setText("Patient is out of town");
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        // With a comment, the visit's collectingPersonId drops to 0 and the comment is stored with
        // it.
        waitUntil(() -> Hc.visit(3).optInt("collectingPersonId") == 0);
        assertEquals("Patient is out of town", Hc.visit(3).getString("unassignComment"));
        // The only assigned visit is gone, so the list shows its empty notice.
        waitUntil(() -> screen.noListLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void selfAssigningTakesAnUnassignedVisit() throws Exception {
        AssignedHC screen = assigned();
        screen.findViewById(R.id.layoutUnAssigned).performClick();
        UnassignedHCList unassigned = follow(screen);
        waitUntil(() -> Hc.card(unassigned.recyclerView, "Arjun Desai") != null);
        View card = Hc.card(unassigned.recyclerView, "Arjun Desai");
        // Upper-casing means the check does not depend on how the label is cased.
        assertEquals("SELF ASSIGN", Hc.text(card, R.id.txtAssign).toUpperCase());
        card.findViewById(R.id.txtAssign).performClick();
        // The visit moves to person 2, the id the assigned visit held for this login.
        waitUntil(() -> Hc.visit(2).optInt("collectingPersonId") == 2);
        // The taken visit leaves the unassigned list, which is then empty.
        waitUntil(() -> unassigned.noListLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void completedVisitsShowForTheChosenDates() throws Exception {
        AssignedHC screen = assigned();
        screen.findViewById(R.id.layoutSamplesList).performClick();
        CompletedHCList done = follow(screen);
        // From today on there is nothing done yet.
        waitUntil(() -> done.noListLayout.getVisibility() == View.VISIBLE);
        // The pref menu item opens the range dialog, and yesterday is picked.
        shadowOf(done).clickMenuItem(R.id.pref);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefYesterday).performClick();
        waitUntil(() -> Hc.card(done.recyclerView, "Neha Kulkarni") != null);
        // Yesterday is stored as date filter 2.
        assertEquals(2, done.dateFilter);
    }

    @Test
    public void anExpiredSessionShowsNoVisits() throws Exception {
        AssignedHC screen = assigned();
        // Clearing the server's sessions makes the app's stored token unknown, so the refresh gets
        // no visits.
        server.store.sessions.clear();
        screen.onRefresh();
        waitUntil(() -> screen.noListLayout.getVisibility() == View.VISIBLE);
        // The screen shows both the empty notice and a toast saying no assigned home collections
        // were found.
        assertEquals("No assigned home collections found.", ShadowToast.getTextOfLatestToast());
    }
}
