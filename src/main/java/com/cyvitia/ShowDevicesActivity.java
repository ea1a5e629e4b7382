/*
 * Lets the user pick a Bluetooth printer, either from the already paired devices or from a
 * discovery scan. The choice is stored in shared preferences and the local database, sent to the
 * server, and handed to BluetoothConnService; the activity then closes. onCreate builds both lists
 * and registers bluetoothReceiver, which fills the new-devices list and auto-confirms pairing for
 * the chosen MAC. It then creates bluetoothScanner, which the click listeners and scan button
 * call. A row click, or a tap on the last-connected text, writes prefs and the database and starts
 * the service, whose ResultReceiver finishes the activity with RESULT_OK. onDestroy cancels
 * discovery and unregisters the receiver.
 */
package com.cyvitia;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.Services.BluetoothConnService;

import app.ui.UserSession;
import app.ui.PrinterDevice;
import app.util.AppUtils;
import app.util.ApiClient;
import app.db.DatabaseHelper;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ShowDevicesActivity extends AppCompatActivity {
    /**
     * Key under which the chosen MAC address is returned to the caller in the result intent.
     */
    public static String DEVICE_ADDRESS_EXTRA = "device_address";
    public ArrayAdapter<String> newDevicesAdapter;
    public String lastConnectedDevice;
    public TextView lastConnectedText;
    public String macAddress;
    public LinearLayout searchLayout;
    public LinearLayout pairedLayout;
    public ArrayAdapter<String> pairedAdapter;
    public Toolbar toolbar;
    public SharedPreferences prefs;
    public TextView otherDevicesText;
    public TextView searchTab;
    public TextView pairedTab;
    /**
     * 1 means idle, so the scan button starts discovery; 0 means scanning, so the button cancels
     * it. Only the scan button's click handler changes it.
     */
    public int scanState;
    public UserSession userSession;
    public DatabaseHelper dbHelper;
    public Context appContext;
    public BluetoothPrinter bluetoothScanner;
    public Button scanButton;
    /**
     * Devices already shown in newDevicesAdapter; it stops repeated NAME_CHANGED broadcasts for
     * one device from adding duplicate rows, and it is cleared together with the adapter when a
     * scan starts.
     */
    public List<BluetoothDevice> discoveredDevices;
    public AdapterView.OnItemClickListener itemClickListener;
    public final BroadcastReceiver bluetoothReceiver;
    /**
     * Passed to BluetoothPrinter in onCreate, which reports connection status through it.
     */
    public final Handler messageHandler;

    /**
     * All listeners are built here but only touch views, prefs and bluetoothScanner when invoked,
     * and those are all assigned in onCreate before any click or broadcast can be delivered.
     */
    public ShowDevicesActivity() {
        this.bluetoothScanner = null;
        this.scanState = 1;
        this.userSession = new UserSession();
        this.discoveredDevices = new ArrayList<>();
        // Shared by the paired and the new-devices lists, so it works purely from the clicked
        // row's text.
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Stops any running scan before the selection is processed.
                ShowDevicesActivity.this.bluetoothScanner.cancelDiscovery();
                // Rows are "name\nMAC", so the MAC is the last 17 characters, e.g.
                // "Printer\n00:11:22:33:44:55" gives "00:11:22:33:44:55". The placeholder "NO
                // PAIRED DEVICES FOUND" (23 chars) yields "RED DEVICES FOUND", which fails the
                // pattern below.
                String charSequence = ((TextView) view).getText().toString();
                // Entries shorter than a MAC address cannot match it and are reported as invalid
                String substring = charSequence.length() >= 17 ? charSequence.substring(charSequence.length() - 17) : "";
                // Accepts six two-digit hex groups separated by ':' or '-'; anything else falls
                // through to the "Invalid device" toast.
                if (substring.matches("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$")) {
                    Intent intent = new Intent();
                    intent.putExtra(ShowDevicesActivity.DEVICE_ADDRESS_EXTRA, substring);
                    SharedPreferences.Editor edit = ShowDevicesActivity.this.prefs.edit();
                    // printerType names the preference key that receives the MAC. Both branches
                    // write the MAC under that key and differ only in which other key is blanked:
                    // "billPrinter" when it is "samplePrinter", otherwise "samplePrinter".
                    String string = ShowDevicesActivity.this.prefs.getString("printerType", "");
                    edit.putString("MacAdd", substring);
                    edit.putString("DeviceConnected", charSequence);
                    if (string.equals("samplePrinter")) {
                        edit.putString(string, substring);
                        edit.putString("billPrinter", "");
                    } else {
                        edit.putString(string, substring);
                        edit.putString("samplePrinter", "");
                    }
                    // printerTypeSelection of 1 (also the default) maps to "Bill Printer"; any
                    // other value maps to "Receipt Printer". The raw int is what is sent to the
                    // server.
                    int i2 = ShowDevicesActivity.this.prefs.getInt("printerTypeSelection", 1);
                    String str = i2 == 1 ? "Bill Printer" : "Receipt Printer";
                    String string2 = ShowDevicesActivity.this.prefs.getString("printerTypeMain", "");
                    edit.apply();
                    PrinterDevice printerDevice = new PrinterDevice();
                    printerDevice.macAddress = substring;
                    printerDevice.printerType = str;
                    printerDevice.printerName = ShowDevicesActivity.this.prefs.getString("printerNameSelection", "");
                    // The part before the first newline is the device name, "-" for unnamed
                    // discovered devices.
                    printerDevice.defaultName = charSequence.substring(0, charSequence.indexOf("\n"));
                    printerDevice.pageSize = ShowDevicesActivity.this.prefs.getInt("pageSize", 3);
                    printerDevice.printerTypeMain = string2;
                    // A MAC already present in the database is not added again; the user gets a
                    // toast and the activity stays open.
                    if (!ShowDevicesActivity.this.dbHelper.isPrinterAssigned(substring)) {
                        // printerSettingsId sent to the server: 1 only when printerTypeMain equals
                        // the literal checked here, otherwise 2.
                        int i3 = 2;
                        if (string2.equals("Optipace")) {
                            i3 = 1;
                        }
                        // The local insert happens first; the server upload runs in the background
                        // and its outcome does not affect the rest of this flow.
                        ShowDevicesActivity.this.dbHelper.addPrinter(printerDevice);
                        new SavePrinterTask(ShowDevicesActivity.this.userSession.token, ShowDevicesActivity.this.prefs.getString("printerNameSelection", ""), substring, i2, charSequence.substring(0, charSequence.indexOf("\n")), ShowDevicesActivity.this.prefs.getInt("pageSize", 3), i3).execute(new Void[0]);
                        Intent intent2 = new Intent(ShowDevicesActivity.this, BluetoothConnService.class);
                        // The Handler is created on the UI thread, so onReceiveResult runs there.
                        // Only result code 1 returns RESULT_OK with the MAC and closes the
                        // activity; other codes leave it open.
                        intent2.putExtra("handler", new ResultReceiver(new Handler()) {
                            @Override
                            public void onReceiveResult(int i, Bundle bundle) {
                                super.onReceiveResult(i, bundle);
                                if (i == 1) {
                                    ShowDevicesActivity.this.setResult(-1, intent);
                                    ShowDevicesActivity.this.finish();
                                }
                            }
                        });
                        ShowDevicesActivity.this.startService(intent2);
                        return;
                    }
                    Toast.makeText(ShowDevicesActivity.this.appContext, "Device already assigned", 0).show();
                    return;
                }
                Toast.makeText(ShowDevicesActivity.this.getApplicationContext(), "Invalid device", 0).show();
            }
        };
        // Handles discovery, name-change and pairing broadcasts; registered in onCreate and
        // unregistered in onDestroy.
        this.bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (bluetoothDevice.getBondState() != 12) {
                        if (bluetoothDevice.getName() == null || bluetoothDevice.getName().equals("null")) {
                        }
                    }
                } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    ShowDevicesActivity.this.setProgressBarIndeterminateVisibility(false);
                    ShowDevicesActivity.this.setTitle("Select device");
                    ShowDevicesActivity.this.scanButton.setText("Scan new device");
                    if (ShowDevicesActivity.this.newDevicesAdapter.getCount() == 0) {
                        ShowDevicesActivity.this.newDevicesAdapter.add("NO DEVICE FOUND");
                        ShowDevicesActivity.this.scanButton.setText("Scan new device");
                    }
                } else if ("android.bluetooth.device.action.NAME_CHANGED".equals(action)) {
                    BluetoothDevice bluetoothDevice2 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // Rows are added only from NAME_CHANGED. 12 is BluetoothDevice.BOND_BONDED;
                    // bonded devices are skipped because they already appear in the paired list.
                    if (bluetoothDevice2.getBondState() != 12 && !ShowDevicesActivity.this.discoveredDevices.contains(bluetoothDevice2)) {
                        ShowDevicesActivity.this.discoveredDevices.add(bluetoothDevice2);
                        // A missing name, or the literal text "null", is shown as "-" so the row
                        // still has the "name\nMAC" shape.
                        if (bluetoothDevice2.getName() == null || bluetoothDevice2.getName().equals("null")) {
                            ShowDevicesActivity.this.newDevicesAdapter.add("-\n" + bluetoothDevice2.getAddress());
                        } else {
                            ShowDevicesActivity.this.newDevicesAdapter.add(bluetoothDevice2.getName() + "\n" + bluetoothDevice2.getAddress());
                        }
                    }
                }
                // Checked separately from the chain above, so pairing requests are handled
                // whatever else matched.
                if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                    try {
                        BluetoothDevice bluetoothDevice3 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // Only the device the user selected is paired automatically; other requests go to the system dialog
                        String selectedAddress = ShowDevicesActivity.this.prefs.getString("MacAdd", "");
                        if (bluetoothDevice3 == null || selectedAddress.equals("") || !selectedAddress.equalsIgnoreCase(bluetoothDevice3.getAddress())) {
                            return;
                        }
                        // The PIN is the PAIRING_KEY extra written as a decimal string, falling
                        // back to the default given here when the extra is absent. Any exception
                        // from setPin or setPairingConfirmation is printed and swallowed.
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", 1234));
                        bluetoothDevice3.setPin(sb.toString().getBytes("UTF-8"));
                        bluetoothDevice3.setPairingConfirmation(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Handler() binds to the thread that constructs the activity. Message code 1 branches on
        // arg1: 0 or 1 logs, 2 logs "active", 3 toasts success, and any other arg1 is ignored.
        // Codes 5 and 6 toast failures, and every other code, including 3, is ignored.
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String str = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
                String str2 = "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....";
                switch (message.what) {
                    case 1:
                        int i = message.arg1;
                        if (i == 0 || i == 1) {
                            Log.d(str, str2);
                            return;
                        } else if (i == 2) {
                            Log.d("BluetoothPrinterConnection", "active");
                            return;
                        } else if (i != 3) {
                            return;
                        } else {
                            Toast.makeText(ShowDevicesActivity.this.getApplicationContext(), "Printer connected successfully ", 0).show();
                            return;
                        }
                    case 3:
                    default:
                        return;
                    case 5:
                        Toast.makeText(ShowDevicesActivity.this.getApplicationContext(), "Device connection was lost", 0).show();
                        return;
                    case 6:
                        Toast.makeText(ShowDevicesActivity.this.getApplicationContext(), "Unable to connect device", 0).show();
                        return;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 5 is Window.FEATURE_INDETERMINATE_PROGRESS. It must be requested before setContentView
        // and backs the setProgressBarIndeterminateVisibility calls during scanning.
        requestWindowFeature(5);
        setContentView(R.layout.activity_show_devices);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle("Bluetooth Devices");
        this.toolbar.setTitleTextColor(-1);
        // On API 21+, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (Integer.MIN_VALUE) is added and
        // FLAG_TRANSLUCENT_STATUS is cleared so the status bar colour below takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // RESULT_CANCELED stays the result unless a selection completes through the service
        // callback.
        setResult(0);
        this.appContext = getApplicationContext();
        this.dbHelper = new DatabaseHelper(this.appContext);
        this.userSession = new UserSession();
        // Replaces the placeholder session with database row 1; its token is what SavePrinterTask
        // sends.
        this.userSession = this.dbHelper.getUserSession(1);
        this.prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Both values are read once here and used by the last-connected click handler, so later
        // changes to the preferences during this screen do not update them.
        this.lastConnectedDevice = this.prefs.getString("DeviceConnected", "");
        this.macAddress = this.prefs.getString("MacAdd", "");
        this.scanButton = (Button) findViewById(R.id.button_scan);
        this.searchLayout = (LinearLayout) findViewById(R.id.layoutsearchdevice);
        this.pairedLayout = (LinearLayout) findViewById(R.id.layoutPaired);
        this.searchTab = (TextView) findViewById(R.id.txtSearch);
        this.pairedTab = (TextView) findViewById(R.id.txtPaired);
        // The paired tab is the initial view; the two tab listeners below swap highlight colours
        // and toggle the layouts between VISIBLE (0) and GONE (8).
        this.pairedLayout.setVisibility(0);
        this.pairedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDevicesActivity.this.pairedTab.setBackgroundColor(Color.parseColor("#ffcc00"));
                ShowDevicesActivity.this.pairedTab.setTextColor(-1);
                ShowDevicesActivity.this.searchTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                ShowDevicesActivity.this.searchTab.setTextColor(Color.parseColor("#747474"));
                ShowDevicesActivity.this.searchLayout.setVisibility(8);
                ShowDevicesActivity.this.pairedLayout.setVisibility(0);
            }
        });
        this.searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDevicesActivity.this.pairedTab.setBackgroundColor(Color.parseColor("#E0E0E0"));
                ShowDevicesActivity.this.pairedTab.setTextColor(Color.parseColor("#747474"));
                ShowDevicesActivity.this.searchTab.setBackgroundColor(Color.parseColor("#ffcc00"));
                ShowDevicesActivity.this.searchTab.setTextColor(-1);
                ShowDevicesActivity.this.pairedLayout.setVisibility(8);
                ShowDevicesActivity.this.searchLayout.setVisibility(0);
            }
        });
        this.lastConnectedText = (TextView) findViewById(R.id.txtLastConnectedDevive);
        this.otherDevicesText = (TextView) findViewById(R.id.txtOtherDevices);
        // The last-connected row shows stored text only when a previous selection exists.
        if (!(this.lastConnectedDevice == null || this.lastConnectedDevice.equals(""))) {
            this.lastConnectedText.setText(this.lastConnectedDevice);
            this.lastConnectedText.setTypeface(AppUtils.getTypeface(getApplicationContext()));
        }
        this.scanButton.setText("Scan new device");
        this.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDevicesActivity.this.otherDevicesText.setVisibility(8);
                if (ShowDevicesActivity.this.scanState == 1) {
                    // Clearing both the adapter and discoveredDevices lets devices seen in an
                    // earlier scan be listed again.
                    ShowDevicesActivity.this.newDevicesAdapter.clear();
                    ShowDevicesActivity.this.discoveredDevices.clear();
                    ShowDevicesActivity.this.setProgressBarIndeterminateVisibility(true);
                    ShowDevicesActivity.this.setTitle("Scanning");
                    // A discovery already running is cancelled so startDiscovery begins a fresh
                    // scan.
                    if (ShowDevicesActivity.this.bluetoothScanner.isDiscovering()) {
                        ShowDevicesActivity.this.bluetoothScanner.cancelDiscovery();
                    }
                    ShowDevicesActivity.this.bluetoothScanner.startDiscovery();
                    ShowDevicesActivity.this.scanButton.setText("Stop");
                    ShowDevicesActivity.this.scanState = 0;
                } else if (ShowDevicesActivity.this.scanState == 0) {
                    ShowDevicesActivity.this.bluetoothScanner.cancelDiscovery();
                    ShowDevicesActivity.this.scanState = 1;
                    ShowDevicesActivity.this.scanButton.setText("Scan new device");
                }
            }
        });
        // Both lists use the same row layout and the same click listener, so both adapters must
        // hold rows in the "name\nMAC" form.
        this.pairedAdapter = new ArrayAdapter<>(this, R.layout.printing_device_name);
        this.newDevicesAdapter = new ArrayAdapter<>(this, R.layout.printing_device_name);
        ListView listView = (ListView) findViewById(R.id.paired_devices);
        listView.setAdapter(this.pairedAdapter);
        listView.setOnItemClickListener(this.itemClickListener);
        ListView listView2 = (ListView) findViewById(R.id.new_devices);
        listView2.setAdapter(this.newDevicesAdapter);
        listView2.setOnItemClickListener(this.itemClickListener);
        // The receiver is registered before bluetoothScanner exists; its handlers only touch views
        // and adapters already set above.
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.device.action.NAME_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        registerReceiver(this.bluetoothReceiver, intentFilter);
        registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED"));
        // From here on the scan button and row clicks can use the scanner.
        this.bluetoothScanner = new BluetoothPrinter(this.messageHandler);
        Set<BluetoothDevice> pairedDevices = this.bluetoothScanner.getPairedDevices();
        // Each paired device becomes a "name\nMAC" row; with none, a single placeholder row is
        // shown instead.
        if (pairedDevices.size() > 0) {
            Iterator<BluetoothDevice> it = pairedDevices.iterator();
            while (it.hasNext()) {
                BluetoothDevice bluetoothDevice = it.next();
                StringBuilder sb = new StringBuilder();
                sb.append(bluetoothDevice.getName());
                sb.append("\n");
                sb.append(bluetoothDevice.getAddress());
                this.pairedAdapter.add(sb.toString());
            }
        } else {
            this.pairedAdapter.add("NO PAIRED DEVICES FOUND");
        }
        // Size the paired list to the total height of its rows
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int i2 = 0;
            for (int i3 = 0; i3 < adapter.getCount(); i3++) {
                View view = adapter.getView(i3, null, listView);
                view.measure(0, 0);
                i2 += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = (listView.getDividerHeight() * (adapter.getCount() - 1)) + i2;
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
        // Repeats the selection flow for the remembered device, using macAddress from prefs rather
        // than the row text. This path adds the printer locally and starts the service but starts
        // no SavePrinterTask.
        this.lastConnectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ShowDevicesActivity.this.lastConnectedDevice.equals("")) {
                    String charSequence = ShowDevicesActivity.this.lastConnectedText.getText().toString();
                    charSequence.substring(charSequence.length() - 17);
                    Intent intent = new Intent();
                    intent.putExtra(ShowDevicesActivity.DEVICE_ADDRESS_EXTRA, ShowDevicesActivity.this.macAddress);
                    SharedPreferences.Editor edit = ShowDevicesActivity.this.prefs.edit();
                    String string = ShowDevicesActivity.this.prefs.getString("printerType", "");
                    edit.putString("MacAdd", ShowDevicesActivity.this.macAddress);
                    edit.putString("DeviceConnected", charSequence);
                    if (string.equals("samplePrinter")) {
                        edit.putString(string, ShowDevicesActivity.this.macAddress);
                        edit.putString("billPrinter", "");
                    } else {
                        edit.putString(string, ShowDevicesActivity.this.macAddress);
                        edit.putString("samplePrinter", "");
                    }
                    int i = ShowDevicesActivity.this.prefs.getInt("printerTypeSelection", 1);
                    String str = i == 1 ? "Bill Printer" : "Receipt Printer";
                    String string2 = ShowDevicesActivity.this.prefs.getString("printerTypeMain", "");
                    edit.apply();
                    string2.equals("Optipace");
                    PrinterDevice printerDevice = new PrinterDevice();
                    printerDevice.macAddress = ShowDevicesActivity.this.macAddress;
                    printerDevice.printerType = str;
                    printerDevice.printerName = ShowDevicesActivity.this.prefs.getString("printerNameSelection", "");
                    // The default name is the stored DeviceConnected text up to its first newline.
                    printerDevice.defaultName = charSequence.substring(0, charSequence.indexOf("\n"));
                    printerDevice.pageSize = ShowDevicesActivity.this.prefs.getInt("pageSize", 3);
                    printerDevice.printerTypeMain = string2;
                    // Same rule as a list click: an already assigned MAC only gets a toast.
                    if (!ShowDevicesActivity.this.dbHelper.isPrinterAssigned(ShowDevicesActivity.this.macAddress)) {
                        ShowDevicesActivity.this.dbHelper.addPrinter(printerDevice);
                        Intent intent3 = new Intent(ShowDevicesActivity.this, BluetoothConnService.class);
                        intent3.putExtra("handler", new ResultReceiver(new Handler()) {
                            @Override
                            public void onReceiveResult(int i, Bundle bundle) {
                                super.onReceiveResult(i, bundle);
                                if (i == 1) {
                                    ShowDevicesActivity.this.setResult(-1, intent);
                                    ShowDevicesActivity.this.finish();
                                }
                            }
                        });
                        ShowDevicesActivity.this.startService(intent3);
                        return;
                    }
                    Toast.makeText(ShowDevicesActivity.this.appContext, "Device already assigned", 0).show();
                }
            }
        });
    }

    /**
     * Home goes back and then also falls through to the superclass; the settings item opens the
     * system Bluetooth settings and consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.settings) {
            Intent intent = new Intent();
            intent.setAction("android.settings.BLUETOOTH_SETTINGS");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bluetooth_shortcut, menu);
        ImageView actionView = (ImageView) menu.getItem(0).getActionView();
        return true;
    }

    /**
     * The scanner is nulled after discovery is cancelled; one unregisterReceiver call drops both
     * registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BluetoothPrinter bluetoothPrinter = this.bluetoothScanner;
        if (bluetoothPrinter != null) {
            bluetoothPrinter.cancelDiscovery();
        }
        this.bluetoothScanner = null;
        unregisterReceiver(this.bluetoothReceiver);
    }

    /**
     * Uploads one printer record to the server. The constructor arguments become form fields:
     * token, printer name, MAC, printer type selection, device name, page size and settings id.
     */
    public class SavePrinterTask extends AsyncTask<Void, Integer, String> {
        public String result;
        public String token;
        public String printerName;
        public String macAddress;
        public int printerType;
        public String deviceName;
        public int printerInch;
        public int printerSettingsId;

        public SavePrinterTask(String str, String str2, String str3, int i, String str4, int i2, int i3) {
            this.token = str;
            this.printerName = str2;
            this.macAddress = str3;
            this.printerType = i;
            this.deviceName = str4;
            this.printerInch = i2;
            this.printerSettingsId = i3;
        }

        @Override
        public String doInBackground(Void... voidArr) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("token", this.token);
                hashMap.put("printerName", this.printerName);
                hashMap.put("macAddress", this.macAddress);
                hashMap.put("printerType", String.valueOf(this.printerType));
                hashMap.put("deviceName", this.deviceName);
                hashMap.put("printerInch", String.valueOf(this.printerInch));
                hashMap.put("printerSettingsId", String.valueOf(this.printerSettingsId));
                this.result = new ApiClient().post(AppUtils.SAVE_PRINTER_URL, hashMap);
                if (this.result != null) {
                    JSONObject jSONObject = new JSONObject(this.result);
                    Log.d("TEST TAG", jSONObject.toString());
                    if (jSONObject.optInt("code") == 200) {
                        Log.d("Printer", "Printer saved sucessfully");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
