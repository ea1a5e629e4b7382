/*
 * Saves 1 under defaultPref, swaps the two icons, closes the settings dialog, and restarts the app
 * on a dashboard screen chosen by the Settings isTablet flag.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.Settings;
import com.cyvitia.dashboard;
import app.support.RequestBuilder;

public class SettingsDashboardClickListener implements View.OnClickListener {
    public final Settings settings;
    public final ImageView hiddenIcon;
    public final ImageView shownIcon;

    public SettingsDashboardClickListener(Settings settings, ImageView hiddenIcon, ImageView shownIcon) {
        this.settings = settings;
        this.hiddenIcon = hiddenIcon;
        this.shownIcon = shownIcon;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder.putInt(settings.prefs, "defaultPref", 1);
        hiddenIcon.setVisibility(View.INVISIBLE);
        shownIcon.setVisibility(View.VISIBLE);
        settings.defaultPrefDialog.dismiss();
        Intent refrsh;
        // Tablets get New_Dashboard_Tab and other devices get dashboard.
        if (settings.isTablet) {
            refrsh = new Intent(settings, New_Dashboard_Tab.class);
        } else {
            refrsh = new Intent(settings, dashboard.class);
        }
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, Settings included,
        // so the dashboard becomes the only screen and Back does not return to Settings.
        refrsh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settings.startActivity(refrsh);
    }
}
