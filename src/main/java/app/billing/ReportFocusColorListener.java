/*
 * Focus handler that turns the fragment's areaLabel yellow (#ffcc00) while the watched field has
 * focus and grey (#818181) when focus leaves it.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class ReportFocusColorListener implements View.OnFocusChangeListener{
    public final PatientRegistrationFragment fragment;

    public ReportFocusColorListener(PatientRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        fragment.areaLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
