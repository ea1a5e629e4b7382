/*
 * Sets up a screen that scans for devices of the BODY_ANALYZER and SPYHGOMANOMETER types and lists
 * them through a DeviceAdapter. onCreate builds the scanner, wires the start, stop, paired-devices
 * and glucometer buttons to listener objects that receive this activity, and registers the
 * activity on EventHub.bus until onDestroy. Scanning goes through the static startBluetoothScan.
 * When Bluetooth or fine-location permission is missing, it requests both under code 1224 and
 * returns. onRequestPermissionsResult then calls it again once every result is granted. The fields
 * are public, so the listener objects holding this activity can reach the views, adapter and
 * scanner.
 */
package com.cyvitia.Vital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.vital.ui.DeviceAdapter;
import app.vital.ui.EventHub;
import app.vital.ui.ScanButtonListener;
import app.vital.ui.StopScanListener;
import app.vital.ui.OpenPairedListener;
import app.vital.ui.OpenGlucometerListener;
import app.vital.ui.DeviceFoundListener;
import app.device.sdk.DeviceScanner;
import app.device.sdk.DeviceType;

import java.util.ArrayList;

public class ScanVitalDeviceActivity extends AppCompatActivity {
    public Button startScanButton, stopScanButton,glucometerButton;
    public Button pairedDevicesButton;
    public RecyclerView deviceRecyclerView;
    public DeviceAdapter deviceAdapter;
    public DeviceScanner deviceScanner;
    public ProgressBar progressBar;

    @SuppressLint("WrongConstant")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_vital_device);

        ArrayList<DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.BODY_ANALYZER);
        deviceTypes.add(DeviceType.SPYHGOMANOMETER);
        // The scanner is created and initialized here, before any button can be pressed, so
        // startScan in startBluetoothScan always runs on an initialized scanner.
        this.deviceScanner = new DeviceScanner(this, deviceTypes);
        this.deviceScanner.initialize(this);
        this.deviceAdapter = new DeviceAdapter(this, 0);

        this.startScanButton = this.findViewById(R.id.startScan);
        this.stopScanButton = this.findViewById(R.id.stopScan);
        this.glucometerButton = this.findViewById(R.id.btnGLucometer);
        this.deviceRecyclerView = this.findViewById(R.id.deviceRecyclerView);
        this.progressBar = this.findViewById(R.id.progressBar);

        this.pairedDevicesButton = this.findViewById(R.id.showPairedDevices);


        // The bar stays hidden until startBluetoothScan shows it as the scan begins.
        this.progressBar.setVisibility(View.GONE);

        this.deviceRecyclerView.setAdapter(this.deviceAdapter);
        // Orientation 1 is the vertical constant of LinearLayoutManager, and false keeps items in
        // normal, not reversed, order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        this.deviceRecyclerView.setLayoutManager(layoutManager);
        this.startScanButton.setOnClickListener(new ScanButtonListener(this));
        this.stopScanButton.setOnClickListener(new StopScanListener(this));
        this.pairedDevicesButton.setOnClickListener(new OpenPairedListener(this));
        this.glucometerButton.setOnClickListener(new OpenGlucometerListener(this));


        // Registration here is paired with unregister in onDestroy, so the bus holds this activity
        // only for its lifetime.
        EventHub.bus.register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Bluetooth is enabled on any returning result without checking requestCode or
            // resultCode. getDefaultAdapter returns null on hardware without Bluetooth, and that
            // exception is caught and printed like any other.
            BluetoothAdapter.getDefaultAdapter().enable();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void startBluetoothScan(ScanVitalDeviceActivity context) {
        // Runtime permissions start at API 23. On older systems the check and the enable call are
        // both skipped, and the scan starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even when one is already held. Code 1224
                // is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.BLUETOOTH,  Manifest.permission.ACCESS_FINE_LOCATION}, 1224);
                return;
            } else {
                try {
                    BluetoothAdapter.getDefaultAdapter().enable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // The progress bar shows and the scan starts once the permissions are held; after a
        // request, the scan is started again from the permission result.
        context.progressBar.setVisibility(View.VISIBLE);
        context.deviceScanner.startScan(new DeviceFoundListener(context));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. An empty result array, which Android delivers when the
        // request is interrupted, also starts nothing.
        if (requestCode != 1224 || grantResults.length == 0) {
            return;
        }
        // A single denied entry returns without scanning. For example, results {granted, denied}
        // never reach startBluetoothScan.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startBluetoothScan(this);
    }

    @Override
    protected void onDestroy() {
        EventHub.bus.unregister(this);
        super.onDestroy();
    }


}
