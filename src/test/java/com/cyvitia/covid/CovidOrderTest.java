/*
 * Tests of working an existing order from the COVID-19 screen. Each test creates a patient and a
 * two-test bill with order(), then finds it by typing or scanning its barcode. It checks what the
 * screens show and what the server store holds afterwards. scan() queues the code on
 * BarcodeDetector and fires the scanner's surface callbacks by hand, and process() chains that to
 * the processing screen. testCard() and attachPhoto() reach a single test and the photo upload.
 * The server's effects are polled with waitUntil, since they come after the clicks.
 */
package com.cyvitia.covid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;
import com.cyvitia.SlidingReportView;
import com.cyvitia.covid19.Covid19;
import com.cyvitia.covid19.ProcessOrder;
import com.cyvitia.covid19.ProcessTest;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.ImagePreviewDialog;
import app.barcode.ui.SampleConfirmationDialog;

/** An order found by its barcode: receiving its samples, its tests, their sample ids and files. */
@RunWith(RobolectricTestRunner.class)
public class CovidOrderTest extends Covid {

    static List<JSONObject> samples(int billId) {
        // optInt gives 0 for a sample without a billId, so such a sample only matches a bill id of
        // 0.
        return server.store.where("samples", s -> s.optInt("billId") == billId);
    }

    /** Shows the code to the camera of the scanner the click opens. */
    static void scan(View button, String code) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The code is queued before the click so that the detector reports it once the camera
        // starts.
        BarcodeDetector.setNextCode(code);
        button.performClick();
        BarcodeScannerDialog scanner = (BarcodeScannerDialog) ShadowDialog.getLatestDialog();
        // Robolectric's fake surface holder never creates a surface by itself, so every registered
        // callback's surfaceCreated is called by hand, with the real holder of the scanner's view.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.surfaceView.getHolder());
        }
    }

    /** The order of the barcode, scanned on the COVID-19 screen and opened for processing. */
    static ProcessOrder process(String barcode) throws Exception {
        Covid19 covid = openCovid();
        scan(covid.findViewById(R.id.covid_scan_order), barcode);
        // The found-order dialog is set on the screen only after the lookup answered, hence the
        // wait.
        waitUntil(() -> covid.scannedDataDialog != null);
        covid.scannedDataDialog.findViewById(R.id.scanned_process).performClick();
        return follow(covid);
    }

    /** The test card of the sample type in the order's list. */
    static View testCard(ProcessOrder order, String sampleType) {
        // A group's index in order.groups is also its row position in testListView, and the card
        // of its first test is returned.
        for (int i = 0; i < order.groups.size(); i++) {
            if (order.groups.get(i).sampleType.equals(sampleType)) {
                return row((RecyclerView) row(order.testListView, i).findViewById(R.id.group_tests), 0);
            }
        }
        throw new AssertionError("no group " + sampleType);
    }

    /** Picks a photo on the screen and uploads it from the preview. */
    static void attachPhoto(Activity screen, int button) {
        // Camera and storage are granted before the click so the picker can start.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(button).performClick();
        // The picker is read as a plain started activity and answered with an 8 by 8 bitmap in the
        // "data" extra, the form a camera thumbnail comes back in.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The result must open an ImagePreviewDialog; its upload button sends the image.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog);
        preview.findViewById(R.id.upload_image_preview).performClick();
    }

    @Test
    public void typedBarcodeFindsTheOrderAndItsSamplesAreReceived() throws Exception {
        int billId = order("HH-7001");
        Covid19 covid = openCovid();
        // An unknown number first: the screen toasts and opens no dialog.
        covid.orderNumberInput.setText("HH-0000");
        covid.findViewById(R.id.covid_search_order).performClick();
        waitUntil(() -> "Order not found".equals(toast()));
        assertNull(covid.scannedDataDialog);

        covid.orderNumberInput.setText("HH-7001");
        covid.findViewById(R.id.covid_search_order).performClick();
        waitUntil(() -> covid.scannedDataDialog != null);
        Dialog found = covid.scannedDataDialog;
        // The dialog shows the patient as name, gender (age), and each test as name - sample type
        // (barcode), for both tests of the bill.
        assertEquals("Meera Shah, Female (31)", ((TextView) found.findViewById(R.id.scanned_patient)).getText().toString());
        String tests = ((TextView) found.findViewById(R.id.scanned_tests)).getText().toString();
        assertTrue(tests, tests.contains("COVID-19 RT-PCR - Nasopharyngeal Swab (HH-7001)"));
        assertTrue(tests, tests.contains("COVID-19 Antibody IgG - Serum (HH-7001)"));
        // The screen keeps the bill id as a String.
        assertEquals(String.valueOf(billId), covid.billId);

        found.findViewById(R.id.scanned_receive).performClick();
        // The wait covers every sample of the bill, so the count checked next is final.
        waitUntil(() -> samples(billId).stream().allMatch(s -> s.optString("status").equals("accessed")));
        assertEquals(2, samples(billId).size());
        waitUntil(() -> covid.scannedDataDialog == null);
        assertEquals("Sample received", toast());
        // Reading get(0) is enough because both samples were received under the same typed
        // barcode.
        assertEquals("HH-7001", samples(billId).get(0).getString("manualSampleId"));
    }

    @Test
    public void scannedOrderListsItsTestsAndATestGetsANewSampleIdAndItsResults() throws Exception {
        int billId = order("HH-8001");
        ProcessOrder order = process("HH-8001");
        assertEquals("Meera Shah", text(order, R.id.txtPatientName));
        assertEquals("Female (31)", text(order, R.id.txtAgeGender));
        assertEquals(String.valueOf(billId), text(order, R.id.txtBillId));
        // Two groups, one for each sample type of the two tests.
        assertEquals(2, order.groups.size());

        testCard(order, "Nasopharyngeal Swab").performClick();
        // The started intent is replayed in a controller that is kept, so that the same
        // ProcessTest can be read again at the end through screen.get().
        ActivityController<ProcessTest> screen = Robolectric.buildActivity(ProcessTest.class, shadowOf(order).getNextStartedActivity()).setup();
        ProcessTest test = screen.get();
        assertEquals("COVID-19 RT-PCR", text(test, R.id.txtTestName));
        assertEquals("Sample ID : HH-8001", text(test, R.id.txtSampleId));
        assertEquals("Order Number : HH-8001", text(test, R.id.txtOrderNumber));

        test.findViewById(R.id.btnEnterResults).performClick();
        Intent results = shadowOf(test).getNextStartedActivity();
        assertEquals(SlidingReportView.class.getName(), results.getComponent().getClassName());
        // The results screen gets parallel arrays of report ids and names, here one entry: the
        // test's labReportId parsed as an int.
        assertArrayEquals(new int[]{Integer.parseInt(test.labReportId)}, results.getIntArrayExtra("Array_Report_ID"));
        assertArrayEquals(new String[]{"COVID-19 RT-PCR"}, results.getStringArrayExtra("Array_Report_Name"));
        // the report viewer goes back to the COVID-19 screen
        SlidingReportView viewer = Robolectric.buildActivity(SlidingReportView.class, results).setup().get();
        // Going back from the viewer starts the COVID-19 screen, seen as the viewer's next started
        // activity.
        viewer.onBackPressed();
        assertEquals(Covid19.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // a barcode another sample holds is refused
        JSONObject swab = server.store.find("samples", "sampleId", test.autoSampleId);
        assertEquals("Nasopharyngeal Swab", swab.getString("sampleType"));
        scan(test.findViewById(R.id.txtScanUpdate), "HH-8001");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SampleConfirmationDialog);
        // Confirming in the SampleConfirmationDialog sends the update; the server refuses it and
        // the screen toasts.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_and_receive_barcode).performClick();
        waitUntil(() -> "Cannot Update Sample.".equals(toast()));

        scan(test.findViewById(R.id.txtScanUpdate), "SW-0001");
        // The earlier confirmation may still be the latest dialog, so the wait also asks that it
        // is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SampleConfirmationDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.update_and_receive_barcode).performClick();
        waitUntil(() -> "Sample Updated Successfully.".equals(toast()));
        // swab was read before the update, so this check relies on store.find answering the stored
        // object itself.
        assertEquals("SW-0001", swab.getString("manualSampleId"));
        // the rebuilt screen shows the new id
        idle();
        assertEquals("Sample ID : SW-0001", text(screen.get(), R.id.txtSampleId));
    }

    @Test
    public void photosAreAttachedToTheOrdersBill() throws Exception {
        int billId = order("HH-9101");
        ProcessOrder order = process("HH-9101");
        // Attaching from the order screen adds one file to the bill.
        attachPhoto(order, R.id.attach_file_process_order);
        waitUntil(() -> "Successfully Attached FIle to bill".equals(toast()));
        JSONObject bill = server.store.find("bills", "billId", billId);
        assertEquals(1, bill.getJSONArray("files").length());

        // The Serum card opens a ProcessTest whose attach button adds to the same bill.
        testCard(order, "Serum").performClick();
        ProcessTest test = follow(order);
        attachPhoto(test, R.id.txtAttachFiles);
        // The bill is read again at each poll, so the second file is seen when it arrives.
        waitUntil(() -> bill.optJSONArray("files").length() == 2);
        assertEquals("Successfully Attached FIle to bill", toast());
    }
}
