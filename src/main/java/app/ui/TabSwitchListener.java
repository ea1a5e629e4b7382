package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.SettingsActivity;

public class TabSwitchListener implements View.OnClickListener {

    public final ImageView tabOne;
    public final ImageView tabTwo;
    public final ImageView tabThree;
    public final ImageView tabFour;
    public final ImageView tabFive;
    public final SettingsActivity settingsActivity;

    public TabSwitchListener(SettingsActivity settingsActivity, ImageView tabOne, ImageView tabTwo, ImageView tabThree, ImageView tabFour, ImageView tabFive) {
        this.settingsActivity = settingsActivity;
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabThree = tabThree;
        this.tabFour = tabFour;
        this.tabFive = tabFive;
    }

    /**
     * Whatever view is clicked, only tabThree stays visible, and 8 (last two days, as the
     * dashboard's range rows store it) is stored through the static SettingsActivity.dbHelper.
     */
    @Override
    public void onClick(View view) {
        tabOne.setVisibility(View.GONE);
        tabTwo.setVisibility(View.GONE);
        tabThree.setVisibility(View.VISIBLE);
        tabFour.setVisibility(View.GONE);
        tabFive.setVisibility(View.GONE);
        SettingsActivity.dbHelper.saveSelectedOption(8);
    }
}
