/*
 * Exercises picking and connecting a Bluetooth printer under Robolectric. A shadowed adapter holds
 * one bonded device at MAC; the device list activity assigns it, BluetoothConnService connects it,
 * and the plain printer screen sends text through it. session logs in and drains the services the
 * dashboard started, so that runService later sees only the start the device list requests.
 * Assignment is checked in the local database, in shared preferences and in the test server's
 * printers store. Refusals are checked through toasts and through the absence of both a started
 * service and a saved printer.
 */
package com.cyvitia.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.cyvitia.AppTestBase;
import com.cyvitia.LoginSteps;
import com.cyvitia.PrintingMainActivity;
import com.cyvitia.R;
import com.cyvitia.Services.BluetoothConnService;
import com.cyvitia.ShowDevicesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.db.DatabaseHelper;
import app.util.AppUtils;

/** Picking and connecting a Bluetooth printer: the device list, the saved printer, the service. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest extends AppTestBase {
    /**
     * The one paired printer's address; list rows, preferences, the stored printer and result
     * extras are all matched against it.
     */
    static final String MAC = "00:11:22:33:44:55";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the lab admin through the app's login; answers the session token it stored. */
    static String session() throws Exception {
        LoginSteps.loginToDashboard("admin", "admin123");
        // the services the dashboard started are not the ones these tests follow
        while (shadowOf(app()).getNextStartedService() != null) {
            idle();
        }
        return new DatabaseHelper(app()).getDeveloper(1).token;
    }

    /** Bluetooth on, with one paired printer. */
    static void pairedPrinter() {
        // Both permissions are granted so the bonded devices can be listed; the adapter is turned
        // on and holds exactly one bonded device, PR-01 at MAC.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("PR-01");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /**
     * The app's preference file, which the screens under test read and write.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Before
    public void noPrinter() {
        Printing.reset();
    }

    /** Runs the printer service the activity asked for, as the system would. */
    static BluetoothConnService runService(Activity from) {
        Intent started = shadowOf(from).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(BluetoothConnService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(BluetoothConnService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void thePrinterScreenSendsTheTypedTextOnceConnected() throws Exception {
        pairedPrinter();
        // setup takes the activity through create, start and resume.
        PrintingMainActivity screen = Robolectric.buildActivity(PrintingMainActivity.class).setup().get();
        screen.findViewById(R.id.btnSearch).performClick();
        // The device picker started by btnSearch is answered with MAC, as if the paired printer
        // had been chosen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("device_address", MAC));
        idle();
        // The send button must be enabled once the picked address is in use.
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
        screen.inputText.setText("Hello");
        screen.findViewById(R.id.btnSend).performClick();
        // The typed text reaches the printer followed by two newlines.
        assertEquals("Hello\n\n", Printing.printed());
    }

    @Test
    public void pickedPrinterIsSavedConnectedAndReturned() throws Exception {
        session();
        pairedPrinter();
        // These preset values show up in what the pick saves: the name and type index go to the
        // server record, pageSize 2 becomes printerSettingsId 2, and printerType names the
        // preference key, billPrinter, that receives the address.
        prefs().edit().putString("printerNameSelection", "Front desk").putInt("printerTypeSelection", 1)
                .putString("printerType", "billPrinter").putString("printerTypeMain", "Others").putInt("pageSize", 2).commit();
        ShowDevicesActivity devices = Robolectric.buildActivity(ShowDevicesActivity.class).setup().get();
        ListView paired = devices.findViewById(R.id.paired_devices);
        // Each row shows the device name, a newline and its address.
        assertEquals("PR-01\n" + MAC, paired.getAdapter().getItem(0));

        shadowOf(paired).performItemClick(0);

        // the printer is kept on the phone and on the server
        assertTrue(new DatabaseHelper(app()).isPrinterAssigned(MAC));
        assertEquals(MAC, prefs().getString("billPrinter", ""));
        // The server save is asynchronous, so the test waits until exactly one printer record
        // exists before reading it.
        waitUntil(() -> server.store.list("printers").size() == 1);
        JSONObject saved = server.store.list("printers").get(0);
        assertEquals("Front desk", saved.getString("printerName"));
        assertEquals(1, saved.getInt("printerType"));
        assertEquals(2, saved.getInt("printerSettingsId"));

        // the service connects the shared printer; the list closes with the address
        runService(devices);
        // idle lets the service's connection work finish before the flag is read.
        idle();
        assertTrue(AppUtils.isPrinterConnected);
        assertTrue(devices.isFinishing());
        // The list closes with RESULT_OK and puts the address under DEVICE_ADDRESS_EXTRA.
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        assertEquals(MAC, shadowOf(devices).getResultIntent().getStringExtra(ShowDevicesActivity.DEVICE_ADDRESS_EXTRA));

        // what is printed now reaches the printer stand-in
        app.bluetooth.printer.BluetoothPrinter.clearPrinted();
        // Sends in the GBK charset; the captured bytes are decoded with the same charset and end
        // with one added newline.
        AppUtils.printerService.sendMessage("test", "GBK");
        assertEquals("test\n", new String(app.bluetooth.printer.BluetoothPrinter.printed(), "GBK"));
    }

    @Test
    public void placeholderRowAndAssignedPrinterAreRefused() throws Exception {
        session();
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on and nothing bonded, the list shows a single placeholder row; clicking
        // it must be refused without closing the list.
        ShowDevicesActivity devices = Robolectric.buildActivity(ShowDevicesActivity.class).setup().get();
        ListView paired = devices.findViewById(R.id.paired_devices);
        assertEquals("NO PAIRED DEVICES FOUND", paired.getAdapter().getItem(0));
        shadowOf(paired).performItemClick(0);
        assertEquals("Invalid device", ShadowToast.getTextOfLatestToast());
        assertFalse(devices.isFinishing());

        // The same device is then paired and already recorded locally under the name Old, so
        // picking it must be refused.
        pairedPrinter();
        app.ui.PrinterDevice known = new app.ui.PrinterDevice();
        known.macAddress = MAC;
        known.printerType = "Bill Printer";
        known.printerName = "Old";
        known.defaultName = "PR-01";
        new DatabaseHelper(app()).addPrinter(known);
        ShowDevicesActivity again = Robolectric.buildActivity(ShowDevicesActivity.class).setup().get();
        ListView list = again.findViewById(R.id.paired_devices);
        shadowOf(list).performItemClick(0);
        assertEquals("Device already assigned", ShadowToast.getTextOfLatestToast());
        // A refused pick starts no service.
        assertEquals(null, shadowOf(again).getNextStartedService());
        // Waits 500 ms so any late server save would have arrived before the store is checked to
        // be empty.
        idleFor(500);
        List<JSONObject> printers = server.store.list("printers");
        assertTrue(printers.isEmpty());
    }

    @Test
    public void connectFailsWithBluetoothOff() throws Exception {
        session();
        pairedPrinter();
        // MacAdd gives the service an address, so a failure here comes from Bluetooth being off.
        prefs().edit().putString("MacAdd", MAC).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The service is started directly with an explicit intent; the connection flag must stay
        // false while printerService is still set.
        Robolectric.buildService(BluetoothConnService.class, new Intent(app(), BluetoothConnService.class))
                .create().startCommand(0, 1);
        idle();
        assertFalse(AppUtils.isPrinterConnected);
        assertNotNull(AppUtils.printerService);
    }
}
