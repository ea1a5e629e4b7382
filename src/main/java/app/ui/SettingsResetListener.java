/*
 * Adds no behaviour of its own. The constructor passes settings and the three boxes, in order, to
 * ClearChecksListener, which does all the work.
 */
package app.ui;

import android.widget.CheckBox;

import com.cyvitia.Settings;

/**
 * Report PDF preference, the without-header row: checks the first box and unchecks the other two.
 */
public class SettingsResetListener extends ClearChecksListener {

    public SettingsResetListener(Settings settings, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox) {
        super(settings, firstBox, secondBox, thirdBox);
    }
}
