/*
 * Fills the registration form from a chosen search result. Each instance is bound to one adapter
 * and one row position. A tap copies that patient's name, age, sex and contact into activity
 * fields, swaps the search view for the form, billing and detail panels, writes the values into
 * the inputs and sets the gender spinner. An empty patient list makes the tap do nothing.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationPatientSelectListener implements View.OnClickListener{
    public final RegistrationNew.PatientListAdapter holder;
    public final int position;

    public RegistrationPatientSelectListener(RegistrationNew.PatientListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed at construction, so it must still index the adapter's current list
        // when the row is tapped.
        if (this.holder.patients.size() != 0) {
            this.holder.activity.fullName = this.holder.patients.get(this.position).fullName;
            this.holder.activity.age = this.holder.patients.get(this.position).age;
            this.holder.activity.gender = this.holder.patients.get(this.position).sex;
            // Email is cleared rather than copied, so the setText below empties the email field;
            // the alternate mobile field is emptied as well.
            this.holder.activity.email = null;
            this.holder.activity.mobile = this.holder.patients.get(this.position).contact;
            this.holder.activity.searchLayout.setVisibility(View.GONE);
            this.holder.activity.registerButtonLayout.setVisibility(View.GONE);
            this.holder.activity.registerButton.setVisibility(View.GONE);
            this.holder.activity.formLayout.setVisibility(View.VISIBLE);
            this.holder.activity.addDetailLayout.setVisibility(View.VISIBLE);
            this.holder.activity.patientTypeLayout.setVisibility(View.VISIBLE);
            this.holder.activity.billingLayout.setVisibility(View.VISIBLE);
            this.holder.activity.infoLayout.setVisibility(View.GONE);
            this.holder.activity.patientNameField.setText(this.holder.activity.fullName);
            this.holder.activity.emailField.setText(this.holder.activity.email);
            this.holder.activity.ageField.setText(this.holder.activity.age);
            this.holder.activity.patientNumberField.setText(this.holder.activity.mobile);
            // Focus moves to the area field once the known values are written.
            this.holder.activity.areaField.requestFocus();
            AutoCompleteTextView autoCompleteTextView = this.holder.activity.alternateMobileField;
            autoCompleteTextView.setText(null);
            // Male selects position 0 and Female selects 1. Any other value selects position 7,
            // the same position the reset handler uses.
            if (this.holder.activity.gender.equals("Male")) {
                this.holder.activity.genderSpinner.setSelection(0);
            } else if (this.holder.activity.gender.equals("Female")) {
                this.holder.activity.genderSpinner.setSelection(1);
            } else {
                this.holder.activity.genderSpinner.setSelection(7);
            }
        }
    }
}
