/*
 * On click, passes the three radio fields to selectOneOfThree with maleRadio first, then selects
 * position 1 of titleSpinner.
 */
package app.billing;

import android.view.View;

public class SpinnerSelectListener implements View.OnClickListener {
    public final PatientRegistrationFragment owner;

    public SpinnerSelectListener(PatientRegistrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectOneOfThree(owner.maleRadio, owner.otherRadio, owner.femaleRadio);
        owner.titleSpinner.setSelection(1);
    }

}
