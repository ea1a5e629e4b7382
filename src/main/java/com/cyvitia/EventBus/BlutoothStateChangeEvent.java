/*
 * Reacts to Bluetooth adapter state broadcasts. When the adapter turns off, the shared
 * AppUtils.printerService is stopped if one exists. When it turns on, BluetoothConnService is
 * started.
 */
package com.cyvitia.EventBus;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitia.Services.BluetoothConnService;

import app.util.AppUtils;

/**
 * Follows the Bluetooth adapter: when it is turned off the printer connection is dropped, when it
 * is turned on again the saved printer is connected again.
 */
public class BlutoothStateChangeEvent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra reads as ERROR and matches neither branch.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            if (AppUtils.printerService != null) {
                AppUtils.printerService.stop();
            }
        } else if (state == BluetoothAdapter.STATE_ON) {
            // Intermediate states, such as turning on or turning off, are ignored; only the final
            // ON starts the service.
            context.startService(new Intent(context, BluetoothConnService.class));
        }
    }
}
