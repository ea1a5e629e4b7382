/*
 * Switches the dashboard to a custom date range. On click, it leaves only the custom indicator
 * visible among the seven filter icons and sets the action bar title to "Custom". It then sets
 * adapterReady to 0 and opens the date picker with argument 0. The icons are fixed at
 * construction, so each filter button must share the same set for the indicators to stay in step.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.dashboard;

public class DashboardFilterClickListener implements View.OnClickListener {


    public final dashboard dashboard;
    public final ImageView imageAll;
    public final ImageView imageToday;
    public final ImageView imageWeek;
    public final ImageView imageMonth;
    public final ImageView imageCustom;
    public final ImageView imageYear;

    public DashboardFilterClickListener(dashboard dashboard,
                                  ImageView imageAll,
                                  ImageView imageToday,
                                  ImageView imageWeek,
                                  ImageView imageMonth,
                                  ImageView imageCustom,
                                  ImageView imageYear,
                                  ImageView imageOther) {
        this.dashboard = dashboard;
        this.imageAll = imageAll;
        this.imageToday = imageToday;
        this.imageWeek = imageWeek;
        this.imageMonth = imageMonth;
        this.imageCustom = imageCustom;
        this.imageYear = imageYear;
        this.imageOther = imageOther;
    }

    /**
     * Assigned in the constructor like the other icons, even though it is declared after it.
     */
    public final ImageView imageOther;
    @Override
    public void onClick(View v) {
        imageAll.setVisibility(View.GONE);
        imageToday.setVisibility(View.GONE);
        imageWeek.setVisibility(View.GONE);
        imageMonth.setVisibility(View.GONE);
        imageCustom.setVisibility(View.VISIBLE);
        imageYear.setVisibility(View.GONE);
        imageOther.setVisibility(View.GONE);
        dashboard.getSupportActionBar().setTitle("Custom");
        // adapterReady is cleared before the picker opens, so it is already 0 when the picker's
        // result is handled.
        dashboard.adapterReady = 0;
        dashboard.showDatePicker(0);
    }
}
