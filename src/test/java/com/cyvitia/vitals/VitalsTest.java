/*
 * Robolectric tests that drive the vitals flow end to end. The dashboard drawer opens the vitals
 * screen, and a search there stores the devices it finds. The patient search then picks a
 * registered patient, and a test screen shows readings from the simulated devices. Save uploads
 * those readings, and the tests read the uploads back from `server.store`. Devices and glucose
 * samples are fed in through static calls on DeviceScanner and GlucoseReader. `idle()` or
 * `waitUntil` then lets the app react, so each assertion follows the step that delivers its data.
 */
package com.cyvitia.vitals;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.R;
import com.cyvitia.Vital.PairedActivity;
import com.cyvitia.Vital.RegisterForVitals;
import com.cyvitia.Vital.ScanVitalDeviceActivity;
import com.cyvitia.Vital.ScanVitalsDevices;
import com.cyvitia.Vital.ShowScanResult;
import com.cyvitia.Vital.TestGlucoseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import app.db.DatabaseHelper;
import app.device.DeviceModel;
import app.device.sdk.DeviceManager;
import app.device.sdk.DeviceScanner;
import app.device.sdk.GlucoseReader;
import app.util.ApiClient;
import app.util.AppUtils;

/** Vitals devices: pairing found devices, readings of a patient from them, and their upload. */
@RunWith(RobolectricTestRunner.class)
public class VitalsTest extends AppTestBase {

    /**
     * Cached login screen; JUnit builds a fresh instance per test, so each test logs in at most
     * once and later vitalsScreen calls reuse it.
     */
    private Activity dashboard;

    @Before
    public void noDevices() {
        // DeviceScanner and GlucoseReader are used through static calls, so a device put in range
        // or a sample set by one test would otherwise reach the next.
        DeviceScanner.reset();
        GlucoseReader.clear();
    }

    /** A device as the SDK reports it; pairStatus 1 is a paired one. */
    private static DeviceModel device(String name, String type, String broadcastId, int pairStatus) {
        DeviceModel d = new DeviceModel();
        d.deviceName = name;
        d.deviceType = type;
        d.broadcastId = broadcastId;
        // The id is derived from the broadcast id, e.g. "A1B2C3" gives "IDA1B2C3", so distinct
        // broadcast ids give distinct device ids.
        d.deviceId = "ID" + broadcastId;
        d.pairStatus = pairStatus;
        return d;
    }

    /** The vitals screen, from the dashboard's drawer. */
    private ScanVitalsDevices vitalsScreen() throws Exception {
        // Each call clicks the drawer item again on the same dashboard and takes the screen that
        // click opens through `follow`, so a second call sees state stored by the first.
        if (dashboard == null) dashboard = loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.Vitals).performClick();
        return follow(dashboard);
    }

    /** A patient registered through the server's own registration path; answers its id. */
    private static int patient(String name) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The token comes from developer row 1 of the local database, which the login fills; every
        // test here logs in through `vitalsScreen` or `pair` before calling `patient`.
        params.put("token", new DatabaseHelper(RuntimeEnvironment.getApplication()).getDeveloper(1).token);
        params.put("data", new JSONObject().put("fullName", name).put("mobile", "9876543210").put("age", "52")
                .put("gender", "Male").toString());
        // Only the name varies between patients, since the tests later find them by typing part of
        // that name.
        return new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");
    }

    /** Pairs the device through the vitals screen's search (it stores what the search finds). */
    private void pair(DeviceModel device) throws Exception {
        ScanVitalsDevices scan = vitalsScreen();
        // The device must be in range before the click, so the search started by the click reports
        // it.
        DeviceScanner.inRange(device);
        scan.startSearchButton.performClick();
        idle();
    }

    /** Types the name into the patient search and picks the first patient found. */
    private static <T extends Activity> T pickPatient(RegisterForVitals register, String name) throws Exception {
        ((EditText) register.findViewById(R.id.etSearchPatient)).setText(name);
        // The patient search answers asynchronously, so the list is only read once its adapter
        // holds at least one row.
        waitUntil(() -> register.patientListView.getAdapter().getItemCount() > 0);
        RecyclerView list = register.patientListView;
        // Without a measure and layout pass the list creates no child views, and `getChildAt(0)`
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        return follow(register);
    }

    private List<JSONObject> vitals() {
        // Uploads the server recorded under "vitals", one JSON object per saved reading.
        return server.store.list("vitals");
    }

    @Test
    public void aSearchStoresTheDevicesFoundAndListsThemAsPaired() throws Exception {
        ScanVitalsDevices scan = vitalsScreen();
        // With nothing stored yet, the screen shows its no-device layout.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layoutNodevice).getVisibility());

        DeviceModel monitor = device("BP Monitor", "08", "A1B2C3", 1);
        monitor.maxUserNumber = 2;
        DeviceScanner.inRange(monitor);
        // Type "05" differs from the monitor's "08"; the stored count of 1 below shows it is
        // dropped.
        DeviceScanner.inRange(device("Thermometer", "05", "T00001", 1));
        scan.startSearchButton.performClick();
        // The label flips while a search runs and only reverts when it is stopped.
        assertEquals("Stop Search", scan.startSearchButton.getText().toString());
        idle();

        // only the kinds the screen searches for are kept
        List<DeviceModel> stored = new DatabaseHelper(scan).getVitalDevices();
        assertEquals(1, stored.size());
        assertEquals("A1B2C3", stored.get(0).broadcastId);
        assertEquals(2, stored.get(0).maxUserNumber);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layoutPairedDeviceList).getVisibility());
        assertEquals(1, scan.pairedDeviceList.getAdapter().getItemCount());

        // a second search finds it again: it is stored once
        scan.startSearchButton.performClick();
        idle();
        assertEquals(1, new DatabaseHelper(scan).getVitalDevices().size());

        // Once a device is stored, reopening the screen turns the main button into the way
        // forward; later tests rely on this when their click leads to the patient search.
        ScanVitalsDevices again = vitalsScreen();
        assertEquals("Proceed to test", again.startSearchButton.getText().toString());
        assertEquals(View.VISIBLE, again.searchOtherButton.getVisibility());
    }

    @Test
    public void aSecondClickStopsTheSearch() throws Exception {
        ScanVitalsDevices scan = vitalsScreen();
        scan.startSearchButton.performClick();
        // The second click lands before `idle()`, so the device put in range afterwards must not
        // reach storage.
        scan.startSearchButton.performClick();
        assertEquals("Start Search", scan.startSearchButton.getText().toString());
        assertEquals(View.GONE, scan.searchProgress.getVisibility());
        DeviceScanner.inRange(device("BP Monitor", "08", "A1B2C3", 1));
        idle();
        assertTrue(new DatabaseHelper(scan).getVitalDevices().isEmpty());
    }

    @Test
    public void aBloodPressureReadingIsShownAndSavedForThePickedPatient() throws Exception {
        pair(device("BP Monitor", "08", "A1B2C3", 1));
        int id = patient("Ravi Kumar");
        ScanVitalsDevices scan = vitalsScreen();
        // A device is stored, so this click opens the patient search rather than starting a new
        // search.
        scan.startSearchButton.performClick();
        RegisterForVitals register = follow(scan);
        ShowScanResult result = pickPatient(register, "Ravi");

        result.findViewById(R.id.btnStartTest).performClick();
        // Measured after the test starts, so the screen is already listening when the reading
        // arrives.
        DeviceScanner.measureBloodPressure("A1B2C3", 120, 80, 72);
        idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layoutBPMain).getVisibility());
        // Readings are shown as floats, so 120 becomes "120.0".
        assertEquals("120.0", result.systolicText.getText().toString());
        assertEquals("80.0", result.diastolicText.getText().toString());
        assertEquals("72.0", result.heartRateText.getText().toString());

        result.findViewById(R.id.btnSave).performClick();
        // The progress dialog appears first while uploading; only a later, different dialog means
        // the upload answered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals(1, vitals().size());
        JSONObject saved = vitals().get(0);
        assertEquals(id, saved.getInt("patientId"));
        JSONObject values = saved.getJSONObject("values");
        // Exactly three keys: "1" systolic, "2" diastolic and "3" heart rate, each as the shown
        // float text.
        assertEquals(3, values.length());
        assertEquals("120.0", values.getString("1"));
        assertEquals("80.0", values.getString("2"));
        assertEquals("72.0", values.getString("3"));

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Saved Successfully", ((TextView) done.findViewById(R.id.txtPost)).getText().toString());
        done.findViewById(R.id.layoutclosedialog).performClick();
        // Closing the success dialog returns to the patient search for the next patient.
        assertEquals(RegisterForVitals.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeightTheScaleHeldIsShownAndEachValueSavedUnderItsOwnKey() throws Exception {
        pair(device("Body Scale", "02", "S0S0S0", 1));
        patient("Anita Rao");
        ScanVitalsDevices scan = vitalsScreen();
        scan.startSearchButton.performClick();
        ShowScanResult result = pickPatient(follow(scan), "Anita");

        // measured before the test screen listens: the scale sends it once the test starts
        DeviceScanner.measureWeight("S0S0S0", 64.5, 1400, 22, 55, 9, 38, 3);
        // Here the test starts after the reading, unlike the blood pressure case.
        result.findViewById(R.id.btnStartTest).performClick();
        idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layoutWeightMain).getVisibility());
        // A weight reading shows only the weight layout, not the blood pressure one.
        assertEquals(View.GONE, result.findViewById(R.id.layoutBPMain).getVisibility());
        assertEquals("64.5", result.weightText.getText().toString());
        assertEquals("9.0", result.visceralFatLevelText.getText().toString());

        result.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> vitals().size() == 1);
        JSONObject values = vitals().get(0).getJSONObject("values");
        // Values map in argument order to keys 4 through 10, e.g. key 4 takes expected[0] "64.5"
        // and key 8 takes expected[4] "9.0", the visceral fat shown above.
        String[] expected = {"64.5", "1400.0", "22.0", "55.0", "9.0", "38.0", "3.0"};
        for (int key = 4; key <= 10; key++) {
            assertEquals("vital " + key, expected[key - 4], values.getString(String.valueOf(key)));
        }
        // Seven keys only, so no blood pressure keys are sent with a weight.
        assertEquals(7, values.length());
    }

    @Test
    public void aFailedUploadSaysSoAndStoresNothing() throws Exception {
        pair(device("BP Monitor", "08", "A1B2C3", 1));
        patient("Ravi Kumar");
        ScanVitalsDevices scan = vitalsScreen();
        scan.startSearchButton.performClick();
        ShowScanResult result = pickPatient(follow(scan), "Ravi");
        result.findViewById(R.id.btnStartTest).performClick();
        DeviceScanner.measureBloodPressure("A1B2C3", 130, 85, 70);
        idle();

        // The test expects that, with the server's sessions cleared, the upload is refused.
        server.store.sessions.clear();
        result.findViewById(R.id.btnSave).performClick();
        // Other toasts may come first, so the wait is for one starting with "Failed".
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertEquals("Failed to save values. Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(vitals().isEmpty());
    }

    @Test
    public void theGlucometerInTheJackLeadsToAPatientsReadingAndItsUpload() throws Exception {
        ScanVitalsDevices scan = vitalsScreen();
        int id = patient("Meera Shah");
        // Without a glucometer attached, the button opens a progress dialog asking for one.
        scan.glucometerButton.performClick();
        idle();
        assertEquals("Please insert glucometer.", shadowOf(scan.progressDialog).getMessage().toString());

        // Simulates plugging the meter into the jack; `idleFor(2000)` lets delayed callbacks run,
        // which close the dialog and open the patient search.
        DeviceManager.plugIn(scan);
        idleFor(2000);
        assertFalse(scan.progressDialog.isShowing());
        TestGlucoseActivity test = pickPatient(follow(scan), "Meera");
        idle();
        assertEquals("Please insert test strip to perform test.", test.infoText.getText().toString());
        // Save stays hidden until a sample is read.
        assertEquals(View.GONE, test.saveButton.getVisibility());

        // A 5.6 mmol sample from a meter with serial "GM42"; the info text gains both as new
        // lines.
        GlucoseReader.setSample(5.6f, "GM42");
        idleFor(2000);
        assertTrue(test.infoText.getText().toString().endsWith("\nGlucose:5.6mmol\nSN:GM42"));
        test.saveButton.performClick();
        waitUntil(() -> vitals().size() == 1);
        assertEquals(id, vitals().get(0).getInt("patientId"));
        // Glucose goes under key "11", after the weight keys 4 to 10.
        assertEquals("5.6", vitals().get(0).getJSONObject("values").getString("11"));

        // the screen's other button goes back to the patient search of the glucometer
        test.findViewById(R.id.btnRegisterPatient).performClick();
        android.content.Intent back = shadowOf(test).getNextStartedActivity();
        assertEquals(RegisterForVitals.class.getName(), back.getComponent().getClassName());
        // The extra `flagTest` 1 marks the glucometer path for the patient search.
        assertEquals(1, back.getIntExtra("flagTest", 0));
    }

    @Test
    public void thePatientSearchStartsFromThreeLettersAndSaysWhenNoneMatch() throws Exception {
        pair(device("BP Monitor", "08", "A1B2C3", 1));
        patient("Ravi Kumar");
        ScanVitalsDevices scan = vitalsScreen();
        scan.startSearchButton.performClick();
        RegisterForVitals register = follow(scan);
        EditText search = register.findViewById(R.id.etSearchPatient);

        search.setText("Ra");
        // The sleep gives any delayed search time to run, so a count of 0 means no search started,
        // not one that had not yet finished.
        Thread.sleep(300);
        idle();
        assertEquals(0, register.patientAdapter.getItemCount());
        // With no search run, the empty view stays hidden; it only appears when a search of at
        // least three letters finds none.
        assertEquals(View.GONE, register.emptyView.getVisibility());

        search.setText("Zed");
        waitUntil(() -> register.emptyView.getVisibility() == View.VISIBLE);

        search.setText("Rav");
        waitUntil(() -> register.patientAdapter.getItemCount() == 1);
        // Clearing the text empties the list at once, without waiting.
        search.setText("");
        assertEquals(0, register.patientListView.getAdapter().getItemCount());
    }

    @Test
    public void theScanScreenListsEachFoundDeviceOnceAndMarksThePickedOne() throws Exception {
        // The login stores what the scan screen needs, although that screen is built directly
        // here.
        loginToDashboard("admin", "admin123");
        ScanVitalDeviceActivity scan = Robolectric.buildActivity(ScanVitalDeviceActivity.class).setup().get();
        // Permissions are granted before the scan click, so the scan can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_FINE_LOCATION);
        scan.startScanButton.performClick();
        assertEquals(View.VISIBLE, scan.progressBar.getVisibility());
        DeviceScanner.inRange(device("BP Monitor", "08", "A1B2C3", 0));
        DeviceScanner.inRange(device("bp monitor", "08", "D4E5F6", 0));
        // Three devices are in range: two blood pressure monitors whose names differ only in case,
        // and a scale; the list below holds two of them.
        DeviceScanner.inRange(device("Body Scale", "02", "S0S0S0", 0));
        idle();
        assertEquals(2, scan.deviceAdapter.getItemCount());

        RecyclerView list = scan.deviceRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Clicking the second row marks that row alone as picked.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.doneImage).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.doneImage).getVisibility());

        scan.stopScanButton.performClick();
        assertEquals(View.GONE, scan.progressBar.getVisibility());
        scan.glucometerButton.performClick();
        // From this screen, the glucometer button starts the glucose test directly instead of
        // asking for the meter.
        assertEquals(TestGlucoseActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePairedDevicesScreenShowsTheReadingsOfAPairedDevice() throws Exception {
        pair(device("BP Monitor", "08", "A1B2C3", 1));
        ScanVitalDeviceActivity scan = Robolectric.buildActivity(ScanVitalDeviceActivity.class).setup().get();
        // The paired list comes from storage filled by `pair`, not from a new search.
        scan.pairedDevicesButton.performClick();
        PairedActivity paired = follow(scan);
        assertEquals(1, paired.pairedDeviceList.getAdapter().getItemCount());

        // A reading from the paired monitor reaches this screen without any test being started on
        // it.
        DeviceScanner.measureBloodPressure("A1B2C3", 118, 76, 66);
        idle();
        assertEquals("118.0", paired.systolicText.getText().toString());
        assertEquals("66.0", paired.heartRateText.getText().toString());
    }
}
