/*
 * Saves the waiting list setting through SettingsActivity's static dbHelper. It stores 1 when the
 * box is checked after the click and 0 when it is not.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cyvitia.SettingsActivity;

public class SettingsCheckBoxToggle implements View.OnClickListener {
    public final SettingsActivity activity;
    public final CheckBox checkBox;

    public SettingsCheckBoxToggle(SettingsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            SettingsActivity.dbHelper.setWaitingListPref(1);
        } else {
            SettingsActivity.dbHelper.setWaitingListPref(0);
        }
    }
}
