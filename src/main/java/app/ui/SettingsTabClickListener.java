/*
 * Handles a click on one settings tab by showing only the fourth of five indicator icons. It then
 * saves value 3 as the dashboard preference through the activity's static database helper.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.SettingsActivity;

public class SettingsTabClickListener implements View.OnClickListener
{
    public final SettingsActivity settingsActivity;
    public final ImageView tabOneIcon;
    public final ImageView tabTwoIcon;
    public final ImageView tabThreeIcon;
    public final ImageView tabFourIcon;
    public final ImageView tabFiveIcon;

    public SettingsTabClickListener(SettingsActivity s, ImageView i1, ImageView i2, ImageView i3, ImageView i4, ImageView i5)
    {
        settingsActivity = s;
        tabOneIcon = i1;
        tabTwoIcon = i2;
        tabThreeIcon = i3;
        tabFourIcon = i4;
        tabFiveIcon = i5;
    }

    @Override
    public void onClick(View view)
    {
        tabOneIcon.setVisibility(View.GONE);
        tabTwoIcon.setVisibility(View.GONE);
        tabThreeIcon.setVisibility(View.GONE);
        tabFourIcon.setVisibility(View.VISIBLE);
        tabFiveIcon.setVisibility(View.GONE);
        // dbHelper is read from the SettingsActivity class, not from the settingsActivity field,
        // so it has to be set before any click.
        SettingsActivity.dbHelper.setDashboardPref(3);
    }
}
