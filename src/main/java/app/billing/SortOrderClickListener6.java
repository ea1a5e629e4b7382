/*
 * Passes the registration fragment's seven radio buttons to selectOneOfSeven in this listener's
 * own order, with ipdRadio last.
 */
package app.billing;

import android.view.View;

public class SortOrderClickListener6 implements View.OnClickListener {
    public final PatientRegistrationFragment target;

    public SortOrderClickListener6(PatientRegistrationFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The order of the arguments is the only thing that distinguishes this listener from the
        // other sort-order listeners.
        target.selectOneOfSeven(target.directRadio, target.indirectRadio,
                target.opdRadio, target.healthCampRadio, target.mainLabRadio,
                target.babyRadio, target.ipdRadio);
    }
}
