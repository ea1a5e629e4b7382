/*
 * Scan callback that saves each newly found device. It counts vitalDevicesInfo rows that have the
 * same name and pair_status '1'. When there are none, it adds the device to the activity's
 * pairedDevices, inserts a full row, posts ShowDeviceListTask to redraw the paired list on the UI
 * thread, and sets screenState to 0, which ScanToggleListener treats as not searching.
 */
package app.vital.ui;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.cyvitia.Vital.ScanVitalsDevices;

import app.device.DeviceModel;
import app.device.sdk.DeviceScanCallback;

public class DeviceSaveListener implements  DeviceScanCallback {
    public final ScanVitalsDevices devices;

    public DeviceSaveListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDeviceFound(DeviceModel deviceModel) {

        String deviceName = deviceModel.deviceName;
        boolean exists = false;
        // String.valueOf turns a null name into the text "null", which is then matched as a
        // literal name.
        SQLiteDatabase database = this.devices.databaseHelper.getReadableDatabase();
        // Only devices not yet stored as paired get saved
        Cursor existsCursor = database.rawQuery("SELECT count(*) FROM vitalDevicesInfo WHERE " +
                "device_name = ? AND " +
                "pair_status = '1'", new String[]{String.valueOf(deviceName)});
        // count(*) returns exactly one row, so getInt(0) reads the count.
        existsCursor.moveToFirst();
        if (existsCursor.getInt(0) > 0) {
            exists = true;
        }
        existsCursor.close();

        if (!exists) {

            // pairedDevices is the list ShowDeviceListTask displays, so it gets the device before
            // the row is written.
            devices.pairedDevices.add(deviceModel);


            SQLiteDatabase db = this.devices.databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Every saved row gets uid 1.
            values.put("uid", 1);
            values.put("device_id", deviceModel.deviceId);
            values.put("device_name", deviceModel.deviceName);
            values.put("device_type", deviceModel.deviceType);
            values.put("device_sn", deviceModel.deviceSn);
            values.put("device_modelnumber", deviceModel.deviceModelNumber);
            values.put("device_password", deviceModel.devicePassword);
            values.put("device_brocastID", deviceModel.broadcastId);
            values.put("software_version", deviceModel.softwareVersion);
            values.put("hardware_version", deviceModel.hardwareVersion);
            values.put("firmware_version", deviceModel.firmwareVersion);
            values.put("manufacture_name", deviceModel.manufactureName);
            values.put("device_systemID", deviceModel.deviceSystemId);

            // device_model, device_status and service_uuid are stored as empty strings, and
            // pairStatus fills both device_pairflags and pair_status.
            values.put("device_model", "");

            values.put("user_number", deviceModel.userNumber);
            values.put("user_name", deviceModel.userNumber);
            values.put("max_user_number", deviceModel.maxUserNumber);


            values.put("device_status", "");
            values.put("service_uuid", "");
            values.put("device_pairflags", deviceModel.pairStatus);
            values.put("protocol_type", deviceModel.protocolType);
            values.put("pair_status", deviceModel.pairStatus);

            db.insert("vitalDevicesInfo", null, values);

            // The redraw is queued for the UI thread, while screenState changes at once on this
            // callback thread.
            this.devices.runOnUiThread(new ShowDeviceListTask(this.devices));
            this.devices.screenState = 0;

        }
    }
}
