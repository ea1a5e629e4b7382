/*
 * Saves the push notification setting through SettingsActivity's static dbHelper. A checked box
 * stores 1 and hides the given layout; an unchecked box stores 0 and shows it. The box state is
 * read after the click has already toggled it.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyvitia.SettingsActivity;

public class SettingsCheckBoxListener implements View.OnClickListener {
    public final SettingsActivity settings;
    public final CheckBox checkBox;
    public final LinearLayout layout;

    public SettingsCheckBoxListener(SettingsActivity settings, CheckBox checkBox, LinearLayout layout) {
        this.settings = settings;
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            SettingsActivity.dbHelper.setPushNotificationPref(1);
            layout.setVisibility(View.GONE);
        } else {
            SettingsActivity.dbHelper.setPushNotificationPref(0);
            layout.setVisibility(View.VISIBLE);

        }
    }
}
