/*
 * Click handler that copies a check box's state into the dashboard tab's waiting-list preference.
 * It stores 1 when the box is checked and 0 when it is not.
 */
package app.billing;

import android.view.View;
import android.widget.CheckBox;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

public class CheckBoxSyncListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;
    public final CheckBox syncCheckBox;

    // Constructor
    public CheckBoxSyncListener(New_Dashboard_Tab tab, CheckBox syncCheckBox) {
        this.tab = tab;
        this.syncCheckBox = syncCheckBox;
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles its checked state before calling the click listener, so this
        // reads the new state.
        if (syncCheckBox.isChecked()) {
            tab.dbHelper.setWaitingListPref(1);
        } else {
            tab.dbHelper.setWaitingListPref(0);
        }
    }
}
