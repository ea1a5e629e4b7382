/*
 * Validates and saves a new printer setup from a dialog. It takes the page size from the checked
 * radio button. It rejects a name already in the deviceConnected table, an empty name, or any
 * selection still at 0. Otherwise it commits the preferences, stops the Bluetooth adapter and
 * service, stores the printer name and opens ShowDevicesActivity for a result.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cyvitia.ConnectedDevices;
import com.cyvitia.Services.BluetoothConnService;
import com.cyvitia.ShowDevicesActivity;

public class SaveDeviceClickListener implements View.OnClickListener {

    public final ConnectedDevices devices;
    public final EditText printerNameField;

    public SaveDeviceClickListener(ConnectedDevices devices, EditText printerNameField) {
        this.devices = devices;
        this.printerNameField = printerNameField;
    }

    @Override
    public void onClick(View v) {
        int checkedRadioButtonId = devices.printerTypeGroup.getCheckedRadioButtonId();
        devices.radioButton = (RadioButton) devices.dialog.findViewById(checkedRadioButtonId);

        // Only the exact label "2 inch" gives pageSize 2; any other checked button gives 3.
        if (devices.radioButton.getText().toString().equals("2 inch")) {
            // pageSize is only staged in the editor here. It is committed only in the success
            // branch below.
            devices.prefsEditor.putInt("pageSize", 2);
            devices.spinner2Selection = 2;
        } else {
            devices.prefsEditor.putInt("pageSize", 3);
            devices.spinner2Selection = 3;
        }

        boolean isExist = false;

        SQLiteOpenHelper db = devices.dbHelper;

        SQLiteDatabase sqdb = db.getReadableDatabase();

        String query = "Select * from deviceConnected WHERE "
                + "printerName" + " = ?";
        // The typed name is matched exactly through a bound parameter, and any matching row counts
        // as a duplicate.
        Cursor cursor = sqdb.rawQuery(query, new String[]{printerNameField.getText().toString()});

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                isExist = true;
            }
        }

        // The checks run in order: duplicate name, then empty name, then any selection still at 0.
        // The first failing check shows its toast and stops the save.
        if (isExist == true) {

            Toast.makeText(devices.context, "This device name already exists", Toast.LENGTH_SHORT)
                    .show();
        } else if (printerNameField.getText().toString().equals("")) {
            Toast.makeText(devices.getApplicationContext(), "Specify printer name, type and size", Toast.LENGTH_SHORT)
                    .show();
        } else if (devices.spinnerSelection == 0 || devices.spinner2Selection == 0 || devices.radioSelection == 0) {
            Toast.makeText(devices.getApplicationContext(), "Specify printer name, type and size", Toast.LENGTH_SHORT)
                    .show();
        } else {
            devices.prefsEditor.commit();

            // The Bluetooth adapter and the service are both stopped before the new name is saved
            // and the device list opens.
            if (devices.btAdapter != null) {
                devices.btAdapter.stop();
            }

            devices.btAdapter = null;

            devices.stopService(new Intent(devices, BluetoothConnService.class));
            devices.prefsEditor.putString("printerNameSelection", printerNameField.getText().toString());
            devices.prefsEditor.commit();

            Intent intent = new Intent(devices.getApplicationContext(), ShowDevicesActivity.class);
            // Request code 1 is what the result carries back to the activity's result handler.
            devices.startActivityForResult(intent, 1);

        }
    }
}
