/*
 * Reacts to the printer-type spinner. A real choice is saved as printerTypeMain and recorded as
 * radioSelection, and it decides whether the optipace radio button can be picked.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.cyvitia.ConnectedDevices;

import java.util.ArrayList;

public class PrinterTypeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ConnectedDevices devices;
    public final ArrayList printerTypes;
    public final RadioButton optipaceRadio;
    public final RadioButton defaultRadio;

    public PrinterTypeSelectionListener(ConnectedDevices devices, ArrayList printerTypes,
                                        RadioButton optipaceRadio, RadioButton defaultRadio) {
        this.devices = devices;
        this.printerTypes = printerTypes;
        this.optipaceRadio = optipaceRadio;
        this.defaultRadio = defaultRadio;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped entirely, so it is not saved and radioSelection is left as it was.
        // SaveDeviceClickListener treats a radioSelection of 0 as no type chosen.
        if (position > 0){
            devices.prefsEditor.putString("printerTypeMain", printerTypes.get(position).toString());
            devices.prefsEditor.commit();

            devices.radioSelection = position;

            // Picking Optipace disables the optipace radio and checks the default one. Any other
            // type re-enables it and leaves the current check unchanged.
            if(printerTypes.get(position).toString().equals("Optipace")){
                optipaceRadio.setEnabled(false);
                defaultRadio.setChecked(true);
            }else{
                optipaceRadio.setEnabled(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
