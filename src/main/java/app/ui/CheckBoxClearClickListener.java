/*
 * Unchecks both of the check boxes it was built with whenever the clicked view fires, whatever
 * their current state.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cyvitia.Settings;

public class CheckBoxClearClickListener implements View.OnClickListener {

    public final Settings settings;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;

    public CheckBoxClearClickListener(Settings settings, CheckBox firstCheckBox,
                                      CheckBox secondCheckBox) {
        this.settings = settings;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(View v) {
        // Both calls run every time, so clicking while the boxes are already clear changes
        // nothing.
        firstCheckBox.setChecked(false);
        secondCheckBox.setChecked(false);
    }
}
