/*
 * Activity screen for managing a Bluetooth printer: it opens the ConnectedDevices screen, prints a
 * sample bill when a printer is connected, and offers dialogs for paper size and barcode height
 * and width. onCreate reads three role settings from shared preferences, attaches click listeners
 * to five layout rows, and sets which rows are visible from those settings, the tablet flag and
 * AppUtils.isPrinterConnected. A BluetoothPrinter is built around messageHandler, whose messages
 * report connection changes back to the UI. onStart rebuilds that printer and asks the user to
 * enable Bluetooth when it is off, and onDestroy stops it. The sample print writes ESC ! mode
 * bytes and text through the shared AppUtils.printerService.
 */
package com.cyvitia;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.Services.BluetoothConnService;

import app.ui.BluetoothPrinterDismissListener;
import app.ui.FieldAdapter;
import app.ui.PageFormatter;
import app.ui.PrinterSettingsClickListener;
import app.ui.PrinterSizeClickListener;
import app.util.AppUtils;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;

public class BluetoothPrinterConnection extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Set in onCreate from AppUtils.printerService or a new instance, replaced by a new instance
     * on every onStart, and stopped and cleared in onDestroy.
     */
    public BluetoothPrinter printerConnection = null;
    public Context context;
    public LinearLayout connectLayout, disconnectLayout, testDemoLayout, selectPrinterLayout,heightWidthLayout;
    public SharedPreferences preferences;
    /**
     * Role flags read once in onCreate; together they decide whether the barcode height/width row
     * is shown.
     */
    public int collectionCenterSetting, doctorSetting, sampleAccessSetting;
    public boolean isTablet;
    public Intent serviceIntent;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may show Toasts and change views directly. It depends on
     * testDemoLayout, which is assigned in onCreate.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A what of 1 is a state change; 5 and 6 only show a Toast. Any other value is
            // ignored.
            switch (message.what) {
                // message 1 carries the connection state in arg1
                case 1:
                    switch (message.arg1) {
                        // State 3 is the only case that reveals the test print row, matching what
                        // onActivityResult does for request 1.
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer connected successfully handler bluetooth", Toast.LENGTH_SHORT).show();
                            testDemoLayout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            Log.d("Bluetooth PrinterConnection","active");
                            break;
                        case 1:
                        case 0:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_printer_connection);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bluetooth Printer Connection");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;
        // Mode 0 is Context.MODE_PRIVATE; the same file is read again by both dialogs.
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, 0);
        // Defaults apply when a key was never saved: 3, 1 and 0, which leave the barcode row
        // hidden.
        collectionCenterSetting = preferences.getInt("isCollectionCenter", 3);
        doctorSetting = preferences.getInt("isDoctor", 1);
        sampleAccessSetting = preferences.getInt("isSampleAccess", 0);
        // Built once here and started each time the connect row is tapped.
        serviceIntent = new Intent(getApplicationContext(), BluetoothConnService.class);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Reuses the shared printer when one already exists. Either way onStart replaces this
        // value with a fresh BluetoothPrinter.
        if (AppUtils.printerService == null) {
            printerConnection = new BluetoothPrinter(messageHandler);
        } else {
            printerConnection = AppUtils.printerService;
        }
        connectLayout = (LinearLayout) findViewById(R.id.layoutconnect);
        disconnectLayout = (LinearLayout) findViewById(R.id.layoutDisconnect);
        testDemoLayout = (LinearLayout) findViewById(R.id.layoutTestDemo);
        selectPrinterLayout = (LinearLayout) findViewById(R.id.layoutSelectPrinter);
        heightWidthLayout = (LinearLayout) findViewById(R.id.layoutHeightWidth);

        // The row shows only when doctorSetting is 0, sampleAccessSetting is 1 and
        // collectionCenterSetting is 0 or 1. With the defaults (3, 1, 0), doctorSetting is 1, so
        // the row is GONE.
        if((doctorSetting==0 && collectionCenterSetting == 0 && sampleAccessSetting== 1)||(doctorSetting==0 && collectionCenterSetting == 1 && sampleAccessSetting== 1)){
            heightWidthLayout.setVisibility(View.VISIBLE);
        }else{
            heightWidthLayout.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the row's space in the layout; it is revealed later by the handler or by
        // a successful request 1 result.
        if (!AppUtils.isPrinterConnected) {
            testDemoLayout.setVisibility(View.INVISIBLE);
        } else {
            testDemoLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the role check, so on tablets the barcode row is always hidden, whatever the
        // settings.
        if (isTablet) {
            heightWidthLayout.setVisibility(View.GONE);
        }

        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started before the device screen opens, so it is already running
                // when that screen appears.
                startService(serviceIntent);
                Intent in = new Intent(getApplicationContext(), ConnectedDevices.class);
                startActivity(in);
            }
        });

        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bundle bundle = new Bundle();
                // Request code 1 is handled in onActivityResult. A RESULT_OK answer shows a
                // success Toast and reveals the test print row.
                bundle.putInt("stopService", 1);
                Intent in = new Intent(BluetoothPrinterConnection.this, dashboard.class);
                in.putExtras(bundle);
                startActivityForResult(in, 1);
            }
        });

        testDemoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageFormatter pf;
                String string;
                int width;
                ArrayList<String> list;

                // Nothing is sent unless the shared flag says a printer is connected, and this
                // branch then writes to AppUtils.printerService rather than printerConnection.
                if (AppUtils.isPrinterConnected) {
                    // ESC ! n print-mode commands
                    byte[] cmd = new byte[3];
                    // Each mode array is ESC (0x1B), '!' (0x21) and a mode byte n. OR-ing into a
                    // zero n yields that value, for example 0 | 0x18 = 0x18, which is 0x08 and
                    // 0x10 together.
                    cmd[0] = 0x1b;
                    cmd[1] = 0x21;
                    byte[] left = new byte[]{0x1B, 0x21, 0};
                    byte[] center = new byte[]{0x1B, 0x21, 0};
                    center[2] |= 0x08;
                    byte[] dbh = new byte[]{0x1B, 0x21, 0};
                    dbh[2] |= 0x10;
                    byte[] dbw = new byte[]{0x1B, 0x21, 0};
                    dbw[2] |= 0x18;
                    byte[] bold = new byte[]{0x1B, 0x21, 0};
                    bold[2] |= 0x20;

                    // The PageFormatter builds text into printBuffer, and each block is sent and
                    // then cleared.
                    pf = new PageFormatter(getApplicationContext());
                    cmd[2] |= 0x10;
                    string = pf.getSeparator();
                    pf.appendTitle("Acme Labs", false);
                    // The mode byte 0x20 is written just before the title. Each later block first
                    // writes left, whose mode byte is 0, so the title's mode does not carry over.
                    AppUtils.printerService.write(bold);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    // Clearing after each send matters because the append calls add to
                    // printBuffer. Without it, every earlier line would be printed again with the
                    // next block.
                    pf.printBuffer = "";
                    // The separator string is fetched once from getSeparator and reused between
                    // sections.
                    AppUtils.printerService.sendMessage(string, "GBK");
                    pf.appendLine("John Doe (M/24)");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendLine("Referral : Dr. Smith");//Doctor name
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendLine("Bill ID: 157 ");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendLine("14th February, 2016, 11:55 AM");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    AppUtils.printerService.sendMessage(string, "GBK");
                    // Two columns, matching the two header cells below and the two values passed
                    // to each appendItem.
                    width = 2;
                    pf.setColumnLayout(width, 10, false, 10, 10, 10);
                    list = new ArrayList<>();
                    list.add("Test");
                    list.add("Amt");
                    pf.appendRow(list);
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendItem("CT SCAN", "5500");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendItem("COMPLETE BLOOD COUNT ", "200");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    AppUtils.printerService.sendMessage(string, "GBK");
                    // The sample figures agree: 5500 + 200 = 5700 payable, and 5700 − 5000 = 700
                    // due.
                    pf.appendAmount("Payable Amount : 5700", false);
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendAmount("Total Paid : 5000", false);
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    pf.appendAmount("Amount Due : 700", false);
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    AppUtils.printerService.sendMessage(string, "GBK");
                    pf.appendLine("Payment mode : CASH");
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                    string = pf.getFeedLines();
                    // The closing text is placed before the formatter's feed lines and followed by
                    // extra newlines, and appendFooter formats the result.
                    string = ("Thank You.\n  Visit Again!") + string + "\n\n\n\n  \n";
                    pf.appendFooter(string, true);
                    AppUtils.printerService.write(left);
                    AppUtils.printerService.sendMessage(pf.printBuffer, "GBK");
                    // The final feed lines go through printerConnection, the instance built in
                    // onStart, and not through AppUtils.printerService.
                    printerConnection.sendMessage(pf.getFeedLines(),"GBK");
                    printerConnection.sendMessage(pf.getFeedLines(),"GBK");
                }
            }
        });

        selectPrinterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog customDialog = new Dialog(context);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.select_printer_size_layout);
                LinearLayout twoInchlayout = customDialog.findViewById(R.id.twoInchlayout);
                LinearLayout threeInchlayout = customDialog.findViewById(R.id.threeInchlayout);
                LinearLayout fiveInchlayout = customDialog.findViewById(R.id.fiveInchlayout);
                final ImageView imgTick2Inch = customDialog.findViewById(R.id.imgTick2Inch);
                final ImageView imgTick3Inch = customDialog.findViewById(R.id.imgTick3Inch);
                // Page size defaults to 2. A value of 2 ticks the 2-inch option; any other value
                // ticks the 3-inch one. The 5-inch option has no tick.
                int printerSize = preferences.getInt("pageSize", 2);
                if (printerSize == 2) {
                    imgTick2Inch.setVisibility(View.VISIBLE);
                    imgTick3Inch.setVisibility(View.GONE);
                } else {
                    imgTick3Inch.setVisibility(View.VISIBLE);
                    imgTick2Inch.setVisibility(View.GONE);
                }
                // Each size option gets its own listener class, built with this activity and the
                // dialog.
                twoInchlayout.setOnClickListener(new BluetoothPrinterDismissListener(BluetoothPrinterConnection.this,customDialog));

                threeInchlayout.setOnClickListener(new PrinterSettingsClickListener(BluetoothPrinterConnection.this,customDialog));

                fiveInchlayout.setOnClickListener(new PrinterSizeClickListener(BluetoothPrinterConnection.this,customDialog));
                customDialog.show();
            }
        });

        heightWidthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBarcodeSettingsDialog(BluetoothPrinterConnection.this);
            }
        });

    }

    /**
     * Static, but it reads the instance's context and preferences, so it must only be called after
     * onCreate has set them.
     */
    public static void showBarcodeSettingsDialog(BluetoothPrinterConnection bluetoothPrinterConnection) {
        final Dialog customDialog = new Dialog(bluetoothPrinterConnection.context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.select_barcode_settings_layout);
        EditText barcodeHeight = customDialog.findViewById(R.id.edtBarcodeHeight);
        EditText barcodeWidth = customDialog.findViewById(R.id.edtBarcodeWidth);
        TextView okayButton = customDialog.findViewById(R.id.btnOkay);

        // Defaults are 1.0 for height and 4.0 for width; String.valueOf shows them as "1.0" and
        // "4.0".
        Float height = bluetoothPrinterConnection.preferences.getFloat("barcodeHeight", 1f);
        Float width = bluetoothPrinterConnection.preferences.getFloat("barcodeWidth", 4f);
        barcodeHeight.setText(String.valueOf(height));
        barcodeWidth.setText(String.valueOf(width));
        // The okay button's FieldAdapter is given both fields and the dialog.
        okayButton.setOnClickListener(new FieldAdapter(bluetoothPrinterConnection, barcodeHeight, barcodeWidth, customDialog));

        customDialog.show();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the dashboard launch from the disconnect row. On RESULT_OK the row is
            // revealed as it is for handler state 3.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String address = extras.getString("device_address");
                    Toast.makeText(getApplicationContext(), "Printer connected successfully", Toast.LENGTH_SHORT).show();
                    testDemoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Result of the enable-Bluetooth request made in onStart. If the user declines, the
            // screen closes.
            case 2:
                if (resultCode == Activity.RESULT_OK) { //** bluetooth open successful ***//
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onStart never built a printer before destruction.
        if (printerConnection != null) {
            printerConnection.stop();
        }
        printerConnection = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new printer is created on every start, so the handler stays attached to the current
        // instance.
        printerConnection = new BluetoothPrinter(messageHandler);
        try {
            // The enable request is made only when Bluetooth exists but is off. When it is
            // missing, only a Toast is shown.
            if (!printerConnection.isAvailable()) {
                Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG)
                        .show();
            } else if (!printerConnection.isEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }



}
