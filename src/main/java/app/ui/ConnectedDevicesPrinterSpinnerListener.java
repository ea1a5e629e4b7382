/*
 * Writes the chosen printer kind both to the spinnerSelection field of ConnectedDevices and to the
 * activity's shared preferences editor, so the choice outlives the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cyvitia.ConnectedDevices;

import java.util.ArrayList;

/**
 * The printer kind spinner of the add printer dialog (0 the prompt, 1 "Bill Printer", 2 "Label
 * Printer"). A kind is kept as spinnerSelection and as printerTypeSelection (1 bill, 2 label), and
 * the device list stores the chosen address in its slot ("billPrinter" or "samplePrinter").
 */
public class ConnectedDevicesPrinterSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ConnectedDevices devices;
    public final ArrayList<String> printerModels;
    public final Spinner modelSpinner;

    public ConnectedDevicesPrinterSpinnerListener(ConnectedDevices devices, ArrayList<String> printerModels, Spinner modelSpinner) {
        this.devices = devices;
        this.printerModels = printerModels;
        this.modelSpinner = modelSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The prompt keeps spinnerSelection at 0, which the save button refuses.
        if (position > 0) {
            // Position 1 gives "billPrinter" and any other positive position gives
            // "samplePrinter". Choosing position 2 stores 2 in both places, with printerType
            // "samplePrinter".
            devices.spinnerSelection = position;
            devices.prefsEditor.putInt("printerTypeSelection", position);
            devices.prefsEditor.putString("printerType", position == 1 ? "billPrinter" : "samplePrinter");
            // commit writes synchronously and also saves anything else pending on the shared
            // editor; its boolean result is ignored.
            devices.prefsEditor.commit();
        }
    }

    /**
     * When nothing is selected, the last stored choice stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
