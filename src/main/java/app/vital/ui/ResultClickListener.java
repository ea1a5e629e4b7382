/*
 * Opens a screen for one patient row. When the activity's testFlag is 0 it starts ShowScanResult,
 * and otherwise TestGlucoseActivity. In both cases the patient's id is passed as the "userId"
 * extra.
 */
package app.vital.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Vital.RegisterForVitals;
import com.cyvitia.Vital.ShowScanResult;
import com.cyvitia.Vital.TestGlucoseActivity;

import app.ui.PatientInfo;

public class ResultClickListener implements View.OnClickListener {

    /**
     * Row index captured when the listener is made; it must still be a valid index into the
     * adapter's patients list at click time.
     */
    public final int position;
    public final RegisterForVitals.PatientAdapter adapter;

    public ResultClickListener(RegisterForVitals.PatientAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An empty list makes the click do nothing, but a position past the end of a non-empty
        // list still throws IndexOutOfBoundsException.
        if (this.adapter.patients.size() != 0) {
            Intent intent;
            PatientInfo patientInfo;
            if (this.adapter.activity.testFlag == 0) {
                intent = new Intent(this.adapter.activity, ShowScanResult.class);
                patientInfo = (PatientInfo) this.adapter.patients.get(this.position);
            } else {
                intent = new Intent(this.adapter.activity, TestGlucoseActivity.class);
                patientInfo = (PatientInfo) this.adapter.patients.get(this.position);
            }
            intent.putExtra("userId", patientInfo.id);
            this.adapter.activity.startActivity(intent);
        }
    }

}
