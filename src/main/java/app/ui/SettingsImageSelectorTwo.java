/*
 * Second option among the dashboard range icon selectors on the settings screen. It shows only its
 * own mark among the five icons and saves its value through SettingsActivity's static dbHelper.
 * The activity reference held here plays no part in that save.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.SettingsActivity;

public class SettingsImageSelectorTwo implements View.OnClickListener {
    public final SettingsActivity activity;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public SettingsImageSelectorTwo(SettingsActivity activity, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        this.activity = activity;
        // Icon order matters: the second icon is the mark for this option, and the other four are
        // hidden when it is chosen.
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    /**
     * Marks the second option: only the second icon stays visible, and the dashboard preference
     * becomes 2, yesterday, as the dashboard's range rows store it.
     */
    @Override
    public void onClick(View view) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.VISIBLE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        SettingsActivity.dbHelper.setDashboardPref(2);
    }
}
