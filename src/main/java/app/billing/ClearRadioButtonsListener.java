/*
 * Click handler that passes the registration form's seven patient-type radio buttons to its
 * selectOneOfSeven method, with the health-camp radio first and the direct radio last.
 */
package app.billing;

import android.view.View;

public class ClearRadioButtonsListener implements View.OnClickListener {
    public final PatientRegistrationFragment form;

    public ClearRadioButtonsListener(PatientRegistrationFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.selectOneOfSeven(form.healthCampRadio, form.indirectRadio, form.opdRadio, form.ipdRadio, form.mainLabRadio, form.babyRadio, form.directRadio);
    }
}
