/*
 * Shows the Bluetooth printers saved in a local SQLite database, split into a bill tab and a
 * receipt tab. Tapping a printer connects to it, long-pressing deletes it, and the menu opens an
 * add dialog. The field mode is shared state that every reload path reads to choose which printer
 * type fills printers and the list adapter. A tap connects through AppUtils.printerService if it
 * exists; otherwise it first starts BluetoothConnService and waits 500 ms. It then stores the MAC,
 * page size and type selection in shared preferences and closes the screen if
 * AppUtils.isPrinterConnected is set one second later.
 */
package com.cyvitia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.Services.BluetoothConnService;

import app.ui.UserSession;
import app.ui.PrinterDevice;
import app.core.model.PrinterType;
import app.ui.ConnectedDevicesPrinterSpinnerListener;
import app.ui.PrinterTypeSelectionListener;
import app.ui.SaveDeviceClickListener;
import app.util.AppUtils;
import app.util.ApiClient;
import app.adapters.PrinterListAdapter;
import app.db.DatabaseHelper;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConnectedDevices extends AppCompatActivity {

    public UserSession session;
    /**
     * Extra key under which the tapped printer's MAC is put in the result intent returned with
     * RESULT_OK when BluetoothConnService reports result code 1.
     */
    public static String deviceAddressKey = "device_address";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Device resolved from AppUtils.printerService for the most recently tapped MAC; each tap
     * overwrites it.
     */
    public BluetoothDevice selectedDevice = null;
    /**
     * Created with messageHandler early in onCreate, then stopped and set to null later in the
     * same method, so it holds null once onCreate returns.
     */
    public BluetoothPrinter btAdapter = null;
    /**
     * 1 means the Bill Printer tab is showing and 2 the Receipt Printer tab; it starts at 1 to
     * match the initial load in onCreate.
     */
    public int mode = 1;
    public RadioGroup printerTypeGroup;
    public ListView printerList;
    public boolean isTablet;
    /**
     * Backs the current list adapter; reloads replace the reference, and click positions index
     * into whichever list is current when the handler runs.
     */
    public ArrayList<PrinterDevice> printers;
    /**
     * Filled from savePrinterSettings in onCreate; supplies the names for the add dialog's second
     * spinner.
     */
    public ArrayList<PrinterType> printerTypes;
    public ArrayAdapter<String> typeAdapter;
    public ArrayAdapter<String> listAdapter;
    public RadioButton radioButton;
    public LinearLayout listContainer, emptyView;
    public TextView billTab, receiptTab;

    public Context context;

    public Toolbar toolbar;
    public PrinterListAdapter printerAdapter;
    public DatabaseHelper dbHelper;
    public Dialog dialog;

    /**
     * These three selections are reset to 0 each time the add dialog opens.
     */
    public int spinnerSelection = 0;
    public int spinner2Selection = 0;
    public int radioSelection = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_connected_devices);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        printerList = (ListView) findViewById(R.id.listDevices);
        billTab = (TextView) findViewById(R.id.txtBill);
        receiptTab = (TextView) findViewById(R.id.txtReceipt);
        listContainer = (LinearLayout) findViewById(R.id.mainLayoutList);
        emptyView = (LinearLayout) findViewById(R.id.txtPlaceholder);

        // messageHandler is a field initialised at construction, so it is already non-null here,
        // and printer state messages reach its handleMessage.
        btAdapter = new BluetoothPrinter(messageHandler);

        // Launches dashboard for a result with stopService set to 1 and request code 1; its return
        // reaches onActivityResult, which reloads the list.
        Bundle bundle = new Bundle();
        bundle.putInt("stopService", 1);
        Intent intent = new Intent(ConnectedDevices.this, dashboard.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is off, asks the system to enable it; that result also reaches
        // onActivityResult under request code 1.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        // Ends the printer built above and any running BluetoothConnService; a later tap starts
        // the service again when AppUtils.printerService is null.
        if (btAdapter != null) {
            btAdapter.stop();
        }
        btAdapter = null;
        stopService(new Intent(ConnectedDevices.this, BluetoothConnService.class));

        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Mode 0 is MODE_PRIVATE; the single editor is shared by all tap handlers, and its staged
        // values are written only when commit runs.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFERENCES_NAME, 0);
        prefsEditor = prefs.edit();
        dbHelper = new DatabaseHelper(this);
        dbHelper.getDoctor();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSession();
        // Replaces the empty session with row 1 from the database; its token is sent when a
        // printer is deleted.
        session = dbHelper.getDeveloper(1);
        printers = new ArrayList<>();
        printerTypes = new ArrayList<PrinterType>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Each savePrinterSettings row becomes a PrinterType from deviceName and printerId. A null
        // or empty cursor leaves the list empty, so the add dialog's second spinner then shows
        // only its placeholder.
        Cursor cursor = db.rawQuery("Select * from savePrinterSettings", null);
        ArrayList<PrinterType> printerTypesArray = new ArrayList<PrinterType>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                PrinterType printerType = new PrinterType();
                printerType.name = cursor.getString(cursor.getColumnIndex("deviceName"));
                printerType.id = cursor.getInt(cursor.getColumnIndex("printerId"));
                printerTypesArray.add(printerType);
                cursor.moveToNext();
            }
        }
        printerTypes = printerTypesArray;

        // The initial load matches mode 1. The list is shown first and swapped for emptyView when
        // no rows come back.
        printers = dbHelper.getDevicesByPrinterType("Bill Printer");
        emptyView.setVisibility(View.GONE);
        printerList.setVisibility(View.VISIBLE);
        if (printers.size() > 0) {
            printerAdapter = new PrinterListAdapter(ConnectedDevices.this.getApplicationContext(), printers);
            printerList.setAdapter(printerAdapter);
            printerAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            printerList.setVisibility(View.GONE);
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Tablets are locked to landscape and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Sets mode 1, highlights this tab in yellow, greys the receipt tab and reloads Bill
        // Printer rows, using the same empty-list swap as onCreate.
        billTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printers.clear();
                mode = 1;
                emptyView.setVisibility(View.GONE);
                printerList.setVisibility(View.VISIBLE);
                billTab.setBackgroundColor(Color.parseColor("#ffcc00"));
                billTab.setTextColor(Color.WHITE);
                receiptTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                receiptTab.setTextColor(Color.parseColor("#747474"));
                printers = dbHelper.getDevicesByPrinterType("Bill Printer");
                if (printers.size() > 0) {
                    printerAdapter = new PrinterListAdapter(ConnectedDevices.this.getApplicationContext(), printers);
                    printerList.setAdapter(printerAdapter);
                    printerAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    printerList.setVisibility(View.GONE);
                }
            }
        });

        // Mirror of the bill tab: sets mode 2 and reloads Receipt Printer rows, so later deletes
        // and results refresh this tab.
        receiptTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printers.clear();
                mode = 2;
                emptyView.setVisibility(View.GONE);
                printerList.setVisibility(View.VISIBLE);
                billTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                billTab.setTextColor(Color.parseColor("#747474"));
                receiptTab.setBackgroundColor(Color.parseColor("#ffcc00"));
                receiptTab.setTextColor(Color.WHITE);
                printers = dbHelper.getDevicesByPrinterType("Receipt Printer");
                if (printers.size() > 0) {
                    printerAdapter = new PrinterListAdapter(ConnectedDevices.this.getApplicationContext(), printers);
                    printerList.setAdapter(printerAdapter);
                    printerAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    printerList.setVisibility(View.GONE);
                }
            }
        });

        printerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
                // bluetoothAdapter is the onCreate local, captured here because it is effectively
                // final; Bluetooth state is checked again on every tap.
                if (bluetoothAdapter.isEnabled()) {
                    // Only staged here; it is written by a later commit in the connect paths.
                    prefsEditor.putString("MacAdd", printers.get(position).macAddress);
                    if (AppUtils.printerService != null) {
                        if (AppUtils.printerService.isAvailable()) {
                            selectedDevice = AppUtils.printerService.getDevice(printers.get(position).macAddress);
                            AppUtils.printerService.connect(selectedDevice);
                            // This pageSize is overwritten by the put below: a stored size of 2
                            // stays 2, and any other value, for example 3 or 0, becomes 3.
                            prefsEditor.putInt("pageSize", printers.get(position).pageSize);
                            prefsEditor.commit();
                            int selection = 0;
                            // Only the exact string "Bill Printer" gives 1; every other type,
                            // including "Receipt Printer", gives 2.
                            if (printers.get(position).printerType.equals("Bill Printer")) {
                                selection = 1;
                            } else {
                                selection = 2;
                            }
                            prefsEditor.putInt("printerTypeSelection", selection);
                            int size = 0;
                            if (printers.get(position).pageSize == 2) {
                                size = 2;
                            } else {
                                size = 3;
                            }
                            prefsEditor.putInt("pageSize", size);
                            prefsEditor.commit();
                            // The connection is checked once after 1000 ms. If
                            // AppUtils.isPrinterConnected is still false, the screen stays open
                            // and the user can tap again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtils.isPrinterConnected) {
                                        finish();
                                    }
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(ConnectedDevices.this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // With no printer service yet, prepares a result intent with the MAC, then
                        // starts BluetoothConnService with a ResultReceiver; result code 1 returns
                        // RESULT_OK and closes the screen, and other codes are ignored.
                        final Intent intent = new Intent();
                        intent.putExtra(deviceAddressKey, printers.get(position).macAddress);
                        Intent intentService = new Intent(ConnectedDevices.this, BluetoothConnService.class);
                        intentService.putExtra("handler", new ResultReceiver(new Handler()) {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                if (resultCode == 1) {
                                    ConnectedDevices.this.setResult(Activity.RESULT_OK, intent);
                                    ConnectedDevices.this.finish();

                                }
                            }
                        });
                        startService(intentService);

                        // Give the service time to start before connecting
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Requires AppUtils.printerService to be non-null by the time this
                                // runs. printers is read when the runnable executes, so position
                                // indexes the list current at that moment; the steps after this
                                // repeat the available-service branch.
                                selectedDevice = AppUtils.printerService.getDevice(printers.get(position).macAddress);
                                AppUtils.printerService.connect(selectedDevice);
                                prefsEditor.putInt("pageSize", printers.get(position).pageSize);
                                prefsEditor.commit();
                                int selection = 0;
                                if (printers.get(position).printerType.equals("Bill Printer")) {
                                    selection = 1;
                                } else {
                                    selection = 2;
                                }
                                prefsEditor.putInt("printerTypeSelection", selection);
                                int size = 0;
                                if (printers.get(position).pageSize == 2) {
                                    size = 2;
                                } else {
                                    size = 3;
                                }
                                prefsEditor.putInt("pageSize", size);
                                prefsEditor.commit();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppUtils.isPrinterConnected) {
                                            finish();
                                        }
                                    }
                                }, 1000);

                            }
                        }, 500);

                    }
                } else {
                    // Bluetooth was off at tap time: only the enable request is sent, nothing
                    // connects, and the user must tap again afterwards.
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 1);
                }
            }
        });

        // Returning true consumes the long press, so the normal item click does not also fire.
        printerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(ConnectedDevices.this)
                        .setTitle("Delete")
                        .setMessage("Do you really want to delete this printer?")
                        .setIcon(R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Deletes every deviceConnected row with this printerName, so two
                                // printers sharing a name are both removed locally. This and the
                                // next call read position before the list removal below shifts the
                                // indexes.
                                dbHelper.getWritableDatabase().delete("deviceConnected", "printerName =?",
                                        new String[]{printers.get(position).printerName});
                                // The server delete runs in the background and its outcome is only
                                // logged, so the local deletion stands even if the request fails.
                                new DeletePrinterTask(session.token, printers.get(position).macAddress)
                                        .execute(new Void[0]);
                                printers.remove(position);
                                printerAdapter.notifyDataSetChanged();
                                // After the in-place removal, the list is reloaded from the
                                // database for the current mode and gets a fresh adapter, as in
                                // the tab handlers.
                                if (mode == 1) {
                                    printers = dbHelper.getDevicesByPrinterType("Bill Printer");
                                } else {
                                    printers = dbHelper.getDevicesByPrinterType("Receipt Printer");
                                }
                                if (printers.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    printerList.setVisibility(View.VISIBLE);
                                    printerAdapter = new PrinterListAdapter(ConnectedDevices.this.getApplicationContext(), printers);
                                    printerList.setAdapter(printerAdapter);
                                    printerAdapter.notifyDataSetChanged();
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    printerList.setVisibility(View.GONE);
                                }
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.add_device:
                // The first spinner always has these three fixed entries. In type2List, index 0 is
                // a placeholder, so spinner index i maps to printerTypes.get(i - 1); types A and B
                // give ["Select Printer Type", "A", "B"].
                String[] mockupPrinterTypes = new String[]{"Select Printer", "Bill Printer", "Label Printer"};
                ArrayList<String> type2List = new ArrayList<>();
                type2List.add(0, "Select Printer Type");
                for (int i = 0; i < printerTypes.size(); i++) {
                    type2List.add(i + 1, printerTypes.get(i).name);
                    // Logs the whole list once per iteration.
                    Log.d("HELLO", printerTypes.toString());
                }

                spinnerSelection = 0;
                radioSelection = 0;
                spinner2Selection = 0;

                // A new dialog replaces the field each time, and onActivityResult dismisses
                // whichever one is current.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_new_printer_layout);

                RadioButton radioButton1 = (RadioButton) dialog.findViewById(R.id.radio3inch);
                RadioButton radioButton2 = (RadioButton) dialog.findViewById(R.id.radio2inch);
                Spinner spinner1 = (Spinner) dialog.findViewById(R.id.spinnerPrinterType);
                Spinner spinner2 = (Spinner) dialog.findViewById(R.id.spinnerPrinterType2);
                EditText printerName = (EditText) dialog.findViewById(R.id.edtPrinterName);
                LinearLayout save = (LinearLayout) dialog.findViewById(R.id.btnSelectPrinter);

                typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mockupPrinterTypes);
                listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, type2List);
                printerTypeGroup = (RadioGroup) dialog.findViewById(R.id.radioGroupPrinter);

                /* Creating adapter for spinner */
                spinner1.setAdapter(typeAdapter);
                spinner2.setAdapter(listAdapter);

                // The first spinner's listener gets type2List and the second spinner; the second's
                // gets the two size radio buttons; saving gets this activity and the name field.
                spinner1.setOnItemSelectedListener(new ConnectedDevicesPrinterSpinnerListener(this, type2List, spinner2));
                spinner2.setOnItemSelectedListener(new PrinterTypeSelectionListener(this, type2List, radioButton1, radioButton2));

                save.setOnClickListener(new SaveDeviceClickListener(ConnectedDevices.this, printerName));

                dialog.show();
                // Returning true marks the add item handled without calling super.
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // dialog is null until the add dialog has been opened once; otherwise it is dismissed on
        // every result, including the Bluetooth-enable and dashboard returns.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Reloads the tab given by mode and applies the same empty-list swap as the tab handlers.
        if (mode == 1) {
            printers = dbHelper.getDevicesByPrinterType("Bill Printer");
        } else {
            printers = dbHelper.getDevicesByPrinterType("Receipt Printer");
        }
        if (printers.size() > 0) {
            emptyView.setVisibility(View.GONE);
            printerList.setVisibility(View.VISIBLE);
            printerAdapter = new PrinterListAdapter(ConnectedDevices.this.getApplicationContext(), printers);
            printerList.setAdapter(printerAdapter);
            printerAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            printerList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Built with the no-argument Handler constructor during construction on the main thread, so it
     * uses the main looper and can show toasts directly.
     */
    public final Handler messageHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a state in arg1, 5 reports a lost connection and 6 a failed connect;
            // other codes are ignored.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // arg1 values 0 and 1 share the same log, 2 logs an active connection and
                        // 3 shows a toast; any other value does nothing.
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("Bluetooth PrinterConnection", "active");
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer connected successfully handler bluetooth", Toast.LENGTH_SHORT).show();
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
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        // Assumes the add-device item is first in menu_bluetooth.
        MenuItem add_device_item = menu.getItem(0);
        ImageView image = (ImageView) add_device_item.getActionView();
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Raw AsyncTask that posts the session token and MAC to AppUtils.DELETE_PRINTER_URL off the
     * main thread. It has no onPostExecute, so the UI is never updated from its result.
     */
    public class DeletePrinterTask extends AsyncTask {
        public String response;
        public String token;
        public String macAddress;

        public DeletePrinterTask(String token, String macAddress) {
            this.token = token;
            this.macAddress = macAddress;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Any exception, including a response that is not valid JSON, is printed and
            // swallowed, and the task returns null.
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("macAddress", macAddress);

                ApiClient apiClient = new ApiClient();
                // A null response skips parsing and nothing is logged.
                if ((response = apiClient.sendRequest(AppUtils.DELETE_PRINTER_URL, map)) != null) {
                    JSONObject object = new JSONObject(response);
                    Log.d("TEST TAG", object.toString());
                    // optInt returns 0 when code is missing, so a reply without a code never
                    // counts as success.
                    int code = object.optInt("code");
                    if (code == 200) {
                        Log.d("Printer", "Printer deleted sucessfully");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
