/*
 * Mirrors a checkbox into the waiting-list preference, storing 1 when it is checked and 0 when it
 * is not. The checkbox has already toggled when onClick runs, so isChecked reports the new state.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxClickListener implements View.OnClickListener {
    public final MulticentreDashboardFragment owner;
    public final CheckBox checkBox;

    public CheckBoxClickListener(MulticentreDashboardFragment owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked()) {
            owner.database.setWaitingListPref(1);
        } else {
            owner.database.setWaitingListPref(0);
        }
    }
}
