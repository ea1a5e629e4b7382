/*
 * Tests the printer settings reached from the dashboard: the saved printer list, adding a printer
 * through its dialog and the device picker, connecting and deleting it, and the page size, label
 * size and test print options. openPrinterSettings logs in, drains the services started during
 * login and opens the Bluetooth printer row, so each test starts on that screen with an empty
 * service queue. Server records, shared preferences and the shared printer connection flag are
 * read back to check each step.
 */
package com.cyvitia.printing;

import static com.cyvitia.printing.Printing.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cyvitia.AppTestBase;
import com.cyvitia.BluetoothPrinterConnection;
import com.cyvitia.ConnectedDevices;
import com.cyvitia.LoginSteps;
import com.cyvitia.R;
import com.cyvitia.ShowDevicesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** The printer settings: the saved printers, adding one, choosing it, deleting it, a test print. */
@RunWith(RobolectricTestRunner.class)
public class PrinterListTest extends AppTestBase {

    @Before
    public void noPrinter() {
        Printing.reset();
    }

    /** Settings from the dashboard's drawer, then its Bluetooth printer row. */
    private static BluetoothPrinterConnection openPrinterSettings() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        // getNextStartedService removes entries from a queue. Draining the services started during
        // login means the later check sees only the one that the connect row starts.
        while (shadowOf(Printing.app()).getNextStartedService() != null) {
            idle();
        }
        dashboard.findViewById(R.id.titleSettings).performClick();
        Activity settings = follow(dashboard);
        settings.findViewById(R.id.bluetoothconnect).performClick();
        return follow(settings);
    }

    @Test
    public void addChooseAndDeleteAPrinter() throws Exception {
        BluetoothPrinterConnection printerSettings = openPrinterSettings();
        // Prepared before the device list opens, so the picker has a paired entry at position 0.
        PrinterSetupTest.pairedPrinter();
        printerSettings.findViewById(R.id.layoutconnect).performClick();
        Intent next = shadowOf(printerSettings).getNextStartedService();
        // Opening the list also starts the Bluetooth connection service.
        assertEquals("com.cyvitia.Services.BluetoothConnService", next.getComponent().getClassName());
        ConnectedDevices devices = follow(printerSettings);
        // With no saved printers, the placeholder shows.
        assertEquals(android.view.View.VISIBLE, devices.findViewById(R.id.txtPlaceholder).getVisibility());

        // the add dialog refuses a printer without a name, kind and model
        devices.onOptionsItemSelected(new RoboMenuItem(R.id.add_device));
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSelectPrinter).performClick();
        // With empty fields, the dialog shows a toast and starts nothing.
        assertEquals("Specify printer name, type and size", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtPrinterName)).setText("Front desk");
        ((Spinner) add.findViewById(R.id.spinnerPrinterType)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinnerPrinterType2)).setSelection(2);
        // idle lets the spinners' selection callbacks run before the size is chosen.
        idle();
        ((RadioButton) add.findViewById(R.id.radio2inch)).setChecked(true);
        add.findViewById(R.id.btnSelectPrinter).performClick();
        // A completed dialog starts the device picker instead.
        Intent pick = shadowOf(devices).getNextStartedActivity();
        assertEquals(ShowDevicesActivity.class.getName(), pick.getComponent().getClassName());

        // the device list keeps the picked printer, saves it on the server and connects it
        ShowDevicesActivity list = org.robolectric.Robolectric.buildActivity(ShowDevicesActivity.class, pick).setup().get();
        ListView paired = list.findViewById(R.id.paired_devices);
        shadowOf(paired).performItemClick(0);
        PrinterSetupTest.runService(list);
        idle();
        // Saving is asynchronous, so the test waits until the server holds exactly one printer.
        waitUntil(() -> server.store.list("printers").size() == 1);
        JSONObject saved = server.store.list("printers").get(0);
        assertEquals("Front desk", saved.getString("printerName"));
        // The 2-inch radio button is saved as printerInch 2.
        assertEquals(2, saved.getInt("printerInch"));
        assertEquals(2, saved.getInt("printerSettingsId"));
        // Delivering the picker's result reloads the list from the saved printers, which now
        // number one.
        shadowOf(devices).receiveResult(pick, Activity.RESULT_OK, new Intent());
        ListView saved_ = devices.findViewById(R.id.listDevices);
        assertEquals(1, saved_.getAdapter().getCount());

        // choosing it connects the shared printer and closes the list
        AppUtils.printerService.stop();
        idle();
        assertTrue(!AppUtils.isPrinterConnected);
        shadowOf(saved_).performItemClick(0);
        // The connection completes after a delay, and 1500 ms of idle time covers it.
        idleFor(1500);
        assertTrue(AppUtils.isPrinterConnected);
        assertTrue(devices.isFinishing());

        // a long press deletes it here and on the server
        saved_.getOnItemLongClickListener().onItemLongClick(saved_, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.store.list("printers").isEmpty());
        // With the only printer gone, the placeholder shows again.
        assertEquals(android.view.View.VISIBLE, devices.findViewById(R.id.txtPlaceholder).getVisibility());
    }

    @Test
    public void testPrintPaperSizeAndLabelSize() throws Exception {
        BluetoothPrinterConnection printerSettings = openPrinterSettings();
        // The test print row starts out invisible.
        assertEquals(android.view.View.INVISIBLE, printerSettings.findViewById(R.id.layoutTestDemo).getVisibility());

        printerSettings.findViewById(R.id.layoutSelectPrinter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fiveInchlayout).performClick();
        // The five-inch choice is stored as pageSize 5.
        assertEquals(5, printerSettings.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt("pageSize", 0));

        printerSettings.findViewById(R.id.layoutHeightWidth).performClick();
        Dialog size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.edtBarcodeHeight)).setText("1.5");
        ((EditText) size.findViewById(R.id.edtBarcodeWidth)).setText("3");
        size.findViewById(R.id.btnOkay).performClick();
        // The height is saved as the float 1.5 exactly, hence the zero tolerance.
        assertEquals(1.5f, printerSettings.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getFloat("barcodeHeight", 0), 0);

        // A printer is connected, so the test print reaches printed() instead of the printer list.
        Printing.connectedPrinter("Bill Printer", "Others");
        printerSettings.findViewById(R.id.layoutTestDemo).performClick();
        String out = printed();
        assertTrue(out, out.contains("Acme Labs"));
        // The due amount of the demo bill that the test print uses.
        assertTrue(out, out.contains("Amount Due : 700"));
    }
}
