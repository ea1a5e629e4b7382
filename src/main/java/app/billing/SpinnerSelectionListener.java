/*
 * Item-selected handler for the title spinner on the registration form. It derives the checked
 * gender radio button and the gender string from the chosen position.
 */
package app.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final PatientRegistrationFragment owner;

    public SpinnerSelectionListener(PatientRegistrationFragment patientRegistrationFragment) {
        this.owner = patientRegistrationFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.titleSpinner.setSelection(position);
        // Positions 1, 2, 4 and 5 lead to femaleRadio; positions 0, 3 and 6 lead to maleRadio. In
        // both branches the button whose label becomes gender is passed last to selectOneOfThree.
        if (position == 1 || position == 2 || position == 4 || position == 5) {
            owner.selectOneOfThree(owner.maleRadio, owner.otherRadio, owner.femaleRadio);
            owner.gender = owner.femaleRadio.getText().toString();
        } else if (position == 0 || position == 3 || position == 6) {
            owner.selectOneOfThree(owner.femaleRadio, owner.otherRadio, owner.maleRadio);
            owner.gender = owner.maleRadio.getText().toString();
        } else if (position == 7) {
            owner.maleRadio.setChecked(false);
            owner.femaleRadio.setChecked(false);
            owner.otherRadio.setChecked(true);
            owner.gender = owner.otherRadio.getText().toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ignored
    }
}
