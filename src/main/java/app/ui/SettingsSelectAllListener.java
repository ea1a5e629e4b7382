/*
 * Adds no behaviour of its own. The constructor passes settings and the three boxes, in order, to
 * ClearChecksListener, which does all the work.
 */
package app.ui;

import android.widget.CheckBox;

import com.cyvitia.Settings;

/**
 * Report PDF preference, the with-header box: checks the first box and unchecks the other two.
 */
public class SettingsSelectAllListener extends ClearChecksListener {

    public SettingsSelectAllListener(Settings settings, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox) {
        super(settings, firstBox, secondBox, thirdBox);
    }
}
