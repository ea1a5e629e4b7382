/*
 * Stores the checkbox state as the dashboard's waiting-list preference on each click, 1 when
 * checked and 0 when unchecked. The state read is the one after the click has toggled the box.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cyvitia.dashboard;

public class CheckBoxToggleListener implements View.OnClickListener {
    public final dashboard dashboard;
    public final CheckBox checkBox;

    public CheckBoxToggleListener(dashboard dashboard, CheckBox checkBox) {
        this.dashboard = dashboard;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            dashboard.sessionHelper.setWaitingListPref(1);
        } else {
            dashboard.sessionHelper.setWaitingListPref(0);
        }
    }
}
