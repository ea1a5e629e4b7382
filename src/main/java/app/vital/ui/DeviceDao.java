/*
 * Turns stored device rows into DeviceModel objects. The constructor only builds a DatabaseHelper
 * for the given context. fromCursor reads whichever row the caller's cursor already points at and
 * does not move the cursor.
 */
package app.vital.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.device.DeviceModel;

public class DeviceDao {
    public DatabaseHelper helper;
    public SQLiteDatabase database;
    /**
     * Names of the device table's columns. fromCursor looks columns up by name, so it does not
     * depend on the positions noted beside them.
     */
    public String[] columns = {
            "_id",                  //0
            "uid",                   //1
            "device_id",            //2
            "device_name",          //3
            "device_address",       //4
            "service_uuid",         //5
            "device_type",          //6
            "device_pairflags",     //7
            "device_sn",            //8
            "device_modelnumber",   //9
            "device_password",      //10
            "device_brocastID",     //11
            "software_version",     //12
            "hardware_version",     //13
            "firmware_version",     //14
            "manufacture_name",     //15
            "device_systemID",      //16
            "device_model",         //17
            "user_number",          //18
            "user_name",            //19
            "max_user_number",      //20
            "device_status",        //21
            "protocol_type",        //22
            "pair_status"           //23
    };


    /**
     * Builds a DeviceModel from the current cursor row by looking up each column's index by name,
     * so column order in the query does not matter but every column read here must be selected.
     * Columns not read, such as device_address, service_uuid and user_name, leave the DeviceModel
     * fields at their defaults.
     */
    public DeviceModel fromCursor(Cursor cursor) {
        DeviceModel device = new DeviceModel();
        device.broadcastId = cursor.getString(cursor.getColumnIndex("device_brocastID"));
        device.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        device.deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
        device.deviceSn = cursor.getString(cursor.getColumnIndex("device_sn"));
        device.deviceType = cursor.getString(cursor.getColumnIndex("device_type"));
        // user_number, max_user_number, pair_status and uid are read as ints; the other fields are
        // read as strings.
        device.userNumber = cursor.getInt(cursor.getColumnIndex("user_number"));
        device.firmwareVersion = cursor.getString(cursor.getColumnIndex("firmware_version"));
        device.hardwareVersion = cursor.getString(cursor.getColumnIndex("hardware_version"));
        device.manufactureName = cursor.getString(cursor.getColumnIndex("manufacture_name"));
        device.maxUserNumber = cursor.getInt(cursor.getColumnIndex("max_user_number"));
        device.deviceModelNumber = cursor.getString(cursor.getColumnIndex("device_modelnumber"));
        device.pairStatus = cursor.getInt(cursor.getColumnIndex("pair_status"));
        device.devicePassword = cursor.getString(cursor.getColumnIndex("device_password"));
        device.protocolType = cursor.getString(cursor.getColumnIndex("protocol_type"));
        device.softwareVersion = cursor.getString(cursor.getColumnIndex("software_version"));
        device.deviceSystemId = cursor.getString(cursor.getColumnIndex("device_systemID"));
        device.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        return device;
    }

    /**
     * Only creates the helper; no database is opened here.
     */
    public DeviceDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

}
