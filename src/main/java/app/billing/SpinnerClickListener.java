/*
 * Each click passes the three gender radios to selectOneOfThree with maleRadio first, then moves
 * titleSpinner to position 7.
 */
package app.billing;

import android.view.View;

public class SpinnerClickListener implements View.OnClickListener {
    public final PatientRegistrationFragment host;

    @Override
    public void onClick(View ignore) {
        host.selectOneOfThree(host.maleRadio, host.femaleRadio, host.otherRadio);
        host.titleSpinner.setSelection(7);
    }

    public SpinnerClickListener(PatientRegistrationFragment host) {
        this.host = host;
    }
}
