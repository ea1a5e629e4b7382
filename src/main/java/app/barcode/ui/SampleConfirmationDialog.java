/*
 * Shows a scanned barcode ID next to the patient's name, gender, age and sample type, and lets the
 * user rescan or accept. Each constructor stores one kind of record, then builds the views, which
 * choose their data source in a fixed priority. The chosen action is reported through the listener
 * field, which is set after construction.
 */
package app.barcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyvitia.R;

import app.ui.Accession;
import app.ui.AccessionRecord;
import app.ui.PatientRecord2;

import org.json.JSONObject;

public class SampleConfirmationDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    public TextView patientNameView;
    public TextView sampleTypeView;
    public TextView scannedIdView;
    public TextView rescanButton;
    public TextView updateButton;
    public AccessionRecord accessionRecord = null;
    public Accession sampleRecord = null;
    public PatientRecord2 patientRecord;
    public JSONObject patientJson;
    public String barcode = null;
    public SampleActionListener listener;

    public SampleConfirmationDialog(Context context, Accession sampleRecord, String barcode) {
        super(context);
        this.sampleRecord = sampleRecord;
        this.barcode = barcode;
        // initViews runs last because it reads the record and barcode fields assigned just above.
        initViews(context);
    }

    public SampleConfirmationDialog(Context context, AccessionRecord accessionRecord, String barcode) {
        super(context);
        this.accessionRecord = accessionRecord;
        this.barcode = barcode;
        initViews(context);
    }

    /**
     * patientJson supplies name, gender and age, and patientRecord supplies the sample type. Both
     * are dereferenced on this path, so neither may be null.
     */
    public SampleConfirmationDialog(Context context, PatientRecord2 patientRecord, JSONObject patientJson, String barcode) {
        super(context);
        this.patientRecord = patientRecord;
        this.barcode = barcode;
        this.patientJson = patientJson;
        initViews(context);
    }


    /**
     * Fills the views from accessionRecord first, then sampleRecord, then the JSON pair. Each
     * constructor sets only its own record, so it picks the matching branch.
     */
    public final void initViews(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sample_confirmation_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        patientNameView = findViewById(R.id.confirmation_patientName);
        sampleTypeView = findViewById(R.id.confirmation_sampleType);
        scannedIdView = findViewById(R.id.confirmation_scanned_ID);
        rescanButton = findViewById(R.id.rescan_barcode);
        updateButton = findViewById(R.id.update_and_receive_barcode);

        rescanButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        // A null or empty barcode leaves the scanned-ID view showing its layout text.
        if (barcode != null && !barcode.isEmpty()) {
            scannedIdView.setText(barcode);
        }


        if (accessionRecord != null) {
            // Example: name "A", gender "M" and age 30 give "A (M-30)".
            patientNameView.setText(String.format("%s (%s-%s)", accessionRecord.patientName, accessionRecord.gender, accessionRecord.age));
            sampleTypeView.setText(String.format("%s", accessionRecord.sampleType));
        } else {
            if (sampleRecord != null) {
                patientNameView.setText(String.format("%s (%s-%s)", sampleRecord.patientName, sampleRecord.gender, sampleRecord.age));
                sampleTypeView.setText(String.format("%s", sampleRecord.accessionType));
            } else {
                // Missing keys fall back to defaults, so {} shows "Patient (N/A-N/A)".
                patientNameView.setText(String.format("%s (%s-%s)", patientJson.optString("fullName", "Patient"), patientJson.optString("gender", "N/A"), patientJson.optString("age", "N/A")));
                sampleTypeView.setText(String.format("%s", patientRecord.type));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Rescan closes this dialog before notifying the listener. Update leaves it open, so
            // the listener decides when to dismiss after onUpdate.
            case R.id.rescan_barcode:
                dismiss();
                if (listener != null) {
                    listener.onRescan();
                }
                break;

            case R.id.update_and_receive_barcode:
                if (listener != null) {
                    listener.onUpdate(barcode);
                }
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Back only dismisses, with no listener callback. Returning true marks every key event as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    public interface SampleActionListener {
        void onRescan();

        void onUpdate(String barcode);
    }
}
