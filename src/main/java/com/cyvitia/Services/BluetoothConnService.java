// Stand-in for the service that keeps the receipt printer connected (the printer is a device that
// can't be had here): it makes the shared printer stand-in, AppUtils.printerService, connects it to
// the printer address saved under "MacAdd" and tells the caller's ResultReceiver how it went. Its
// handler keeps AppUtils.isPrinterConnected equal to the connection's state.
package com.cyvitia.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import app.bluetooth.printer.BluetoothPrinter;
import app.util.AppUtils;

/**
 * Started with an optional "handler" extra (a ResultReceiver): result code 1 once the printer is
 * connected, 0 when the connect fails. Stopping the service drops the connection.
 */
public class BluetoothConnService extends Service {

    /**
     * Replaced on every start, so only the latest caller hears about connect results.
     */
    public ResultReceiver resultReceiver;

    /**
     * Bound to the main looper, so printer messages are handled on the main thread, where the
     * shared flag and the receiver are touched.
     */
    public final Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any message with what 1 updates the shared flag, so a later state other than 3
            // clears it; this runs even when no one is listening.
            if (msg.what == 1) {
                AppUtils.isPrinterConnected = msg.arg1 == 3;
            }
            if (resultReceiver == null) {
                return;
            }
            // what 1 with arg1 3 is a connected printer; what 6 a failed connect
            if (msg.what == 1 && msg.arg1 == 3) {
                resultReceiver.send(1, null);
            } else if (msg.what == 6) {
                resultReceiver.send(0, null);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and then no receiver is
        // kept.
        resultReceiver = intent == null ? null : (ResultReceiver) intent.getParcelableExtra("handler");
        String macAddress = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0).getString("MacAdd", "");
        // The printer is made even without a saved address: the printer list connects it itself.
        AppUtils.printerService = new BluetoothPrinter(stateHandler);
        // With no saved address the start is not sticky, so the system does not restart the
        // service for it.
        if (macAddress.equals("")) {
            return START_NOT_STICKY;
        }
        try {
            AppUtils.printerService.connect(AppUtils.printerService.getDevice(macAddress));
        } catch (Exception e) {
            // an address the adapter does not accept
            e.printStackTrace();
            if (resultReceiver != null) {
                resultReceiver.send(0, null);
            }
        }
        // Sticky once a connect is attempted, so a killed service is restarted and connects again
        // to the saved address.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // printerService is shared and set only in onStartCommand, so it is still null if the
        // service never received a start.
        if (AppUtils.printerService != null) {
            AppUtils.printerService.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: callers start the service and hear back only through the ResultReceiver.
        return null;
    }
}
