/*
 * Click handler for the settings screen. It passes the first two checkboxes to
 * Settings.selectOneCheckBox and then unchecks the third. The third box therefore ends unchecked
 * whatever state it had before.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cyvitia.Settings;

public class ClearChecksListener implements View.OnClickListener {
    public final Settings settings;
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final CheckBox thirdBox;

    public ClearChecksListener(Settings settings, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox) {
        this.settings = settings;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
    }

    @Override
    public void onClick(View v) {
        settings.selectOneCheckBox(firstBox,secondBox);
        thirdBox.setChecked(false);
    }
}
