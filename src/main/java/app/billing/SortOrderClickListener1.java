/*
 * Passes the registration fragment's seven radio buttons to selectOneOfSeven in this listener's
 * own order, with mainLabRadio last.
 */
package app.billing;

import android.view.View;

public class SortOrderClickListener1 implements View.OnClickListener {
    public final PatientRegistrationFragment target;

    public SortOrderClickListener1(PatientRegistrationFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Each of the six sort-order listeners puts a different radio in the final position.
        target.selectOneOfSeven(target.directRadio, target.indirectRadio,
                target.opdRadio, target.ipdRadio, target.healthCampRadio,
                target.babyRadio, target.mainLabRadio);
    }
}
