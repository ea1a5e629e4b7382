/*
 * Click handler for the custom-range choice on the dashboard tab. It leaves only the fifth
 * indicator icon visible, renames the action bar to "Custom", resets the tab's progress marker and
 * opens the tab's date picker.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardCustomClickListener implements View.OnClickListener {
    public final ImageView icon_1, icon_2, icon_3, icon_4, icon_5, icon_6, iconCustom;
    public final New_Dashboard_Tab tab;

    public DashboardCustomClickListener(New_Dashboard_Tab tab, ImageView icon_1, ImageView icon_2, ImageView icon_3, ImageView icon_4, ImageView icon_5, ImageView icon_6, ImageView iconCustom) {
        this.tab = tab;
        this.icon_1 = icon_1;
        this.icon_2 = icon_2;
        this.icon_3 = icon_3;
        this.icon_4 = icon_4;
        this.icon_5 = icon_5;
        this.icon_6 = icon_6;
        this.iconCustom = iconCustom;
    }

    @Override
    public void onClick(View view) {
        // The seven visibility calls leave exactly one indicator shown, icon_5, so this click
        // marks its own option as the selected one. iconCustom is hidden as well.
        icon_1.setVisibility(View.GONE);
        icon_2.setVisibility(View.GONE);
        icon_3.setVisibility(View.GONE);
        icon_4.setVisibility(View.GONE);
        icon_5.setVisibility(View.VISIBLE);
        icon_6.setVisibility(View.GONE);
        iconCustom.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Custom");
        // progressShown is reset to 0 before showDatePicker runs, the same reset the seven-day
        // filter does before it refreshes.
        tab.progressShown = 0;
        tab.showDatePicker(0);
    }
}
