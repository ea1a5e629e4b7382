/*
 * Shared static steps for the printing tests. bill creates a patient and then a bill through the
 * same HTTP endpoints the app uses. connectedPrinter saves a printer in the database and
 * preferences and runs BluetoothConnService, so AppUtils shows it as connected. printed and reset
 * read and clear what BluetoothPrinter collected. A test calls reset first and logs in so that
 * token finds a session; it may then bill, connect and print in that order, because bill needs the
 * token and printed only shows output sent after connectedPrinter cleared it.
 */
package com.cyvitia.printing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.cyvitia.Services.BluetoothConnService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.bluetooth.printer.BluetoothPrinter;
import app.db.DatabaseHelper;
import app.ui.PrinterDevice;
import app.util.ApiClient;
import app.util.AppUtils;

/** Test steps of the printing and accession tests: bills saved on the server, a connected printer. */
final class Printing {
    private Printing() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The session token login stored. */
    static String token() {
        return new DatabaseHelper(app()).getDeveloper(1).token;
    }

    /**
     * Saves a bill of today through the server's own billing path; tests are {testId, name, price}.
     * Answers the bill's id.
     */
    static int bill(String patient, int paid, Object[]... tests) throws Exception {
        JSONArray list = new JSONArray();
        int total = 0;
        for (Object[] t : tests) {
            list.put(new JSONObject().put("testID", t[0]).put("testName", t[1]).put("testQuantity", 1).put("testAmount", t[2]));
            // Each row is {testId, name, price}, and the price must be an Integer or the cast
            // fails; the total sums the prices, so CBC with LIPID gives 300 + 600 = 900.
            total += (Integer) t[2];
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token());
        // The mobile number comes from the name's hash, so the same name gives the same number on
        // every run; the remainder is below 100000000 in size, so Math.abs cannot overflow and
        // adds at most eight digits after the prefix.
        params.put("data", new JSONObject().put("fullName", patient).put("mobile", "98" + Math.abs(patient.hashCode() % 100000000))
                .put("age", "40").put("gender", "Male").put("designation", "Mr").toString());
        // Registration answers the new patient's id, which the bill must carry.
        int patientId = new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");
        // advanceAmount is the sum paid now, and with no concession or extra charge the due amount
        // is billTotal minus it; for example, 900 - 500 = 400, which the receipt test expects.
        JSONObject bill = new JSONObject().put("patientName", patient).put("patientId", patientId).put("organizationId", 0)
                .put("referralId", 1).put("advanceAmount", paid).put("additionalAmnt", 0).put("concessionAmnt", 0)
                .put("billTotal", total).put("token", token()).put("paymentMode", "CASH").put("testList", list);
        params.clear();
        params.put("billObject", bill.toString());
        JSONObject saved = new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params));
        // Fails right here when billing does not answer 200, instead of failing later on a missing
        // billId.
        assertEquals(200, saved.getInt("code"));
        return saved.getInt("billId");
    }

    /**
     * Rows in the shape bill expects: test id, name and price, in the same units as the bill
     * total.
     */
    static final Object[] CBC = {1, "Complete Blood Count", 300};
    static final Object[] FBS = {2, "Blood Sugar Fasting", 80};
    static final Object[] LIPID = {3, "Lipid Profile", 600};

    /**
     * A printer of the given type ("Bill Printer" or "Receipt Printer") and make ("Others" or a
     * label printer's) saved and connected as the printer list does it, through the service.
     */
    static void connectedPrinter(String type, String make) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterDevice device = new PrinterDevice();
        device.macAddress = PrinterSetupTest.MAC;
        device.printerType = type;
        device.printerName = type;
        device.defaultName = "PR-01";
        device.pageSize = 2;
        device.printerTypeMain = make;
        new DatabaseHelper(app()).addPrinter(device);
        // The service connects to MacAdd; printerTypeSelection is 1 for a bill printer and 2 for
        // any other type.
        app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("MacAdd", device.macAddress).putInt("pageSize", 2)
                .putInt("printerTypeSelection", type.equals("Bill Printer") ? 1 : 2).commit();
        Robolectric.buildService(BluetoothConnService.class, new Intent(app(), BluetoothConnService.class))
                .create().startCommand(0, 1);
        // Runs what the service posted on the main looper, so the printer is connected before this
        // method returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cleared after connecting, so bytes sent while connecting do not show up in the test's
        // print output.
        BluetoothPrinter.clearPrinted();
    }

    /** What the printer stand-in received, as text. */
    static String printed() {
        // ISO-8859-1 maps each byte to exactly one char, so any printed byte sequence decodes
        // without loss.
        return new String(BluetoothPrinter.printed(), StandardCharsets.ISO_8859_1);
    }

    /** No printer connected and nothing printed (the printer state lives for the whole run). */
    static void reset() {
        AppUtils.printerService = null;
        AppUtils.isPrinterConnected = false;
        BluetoothPrinter.clearPrinted();
    }
}
