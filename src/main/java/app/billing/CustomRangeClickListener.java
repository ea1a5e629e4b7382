/*
 * Click handler for the custom range row. It marks that row alone, records the choice on the
 * fragment and starts the date picking.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;

/**
 * The Custom range row of the bill history filter dialog. It marks the row, sets selectedFilter to
 * 9 and opens the two date pickers; picking the end date closes the dialog and fetches the range.
 */
public class CustomRangeClickListener implements View.OnClickListener {
    /**
     * The marks of the dialog's six rows, held so that a click can hide the other rows' marks.
     */
    public final BillHistoryFragment fragment;
    public final ImageView todayIcon;
    public final ImageView yesterdayIcon;
    public final ImageView last2DaysIcon;
    public final ImageView lastWeekIcon;
    public final ImageView thisWeekIcon;
    public final ImageView customIcon;

    public CustomRangeClickListener(BillHistoryFragment fragment, ImageView todayIcon, ImageView yesterdayIcon, ImageView last2DaysIcon, ImageView lastWeekIcon, ImageView thisWeekIcon, ImageView customIcon) {
        this.fragment = fragment;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.last2DaysIcon = last2DaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.thisWeekIcon = thisWeekIcon;
        this.customIcon = customIcon;
    }

    @Override
    public void onClick(View v) {
        // All six icons are set on every click, so only the custom mark shows afterwards,
        // whichever row was marked before.
        this.todayIcon.setVisibility(View.GONE);
        this.yesterdayIcon.setVisibility(View.GONE);
        this.last2DaysIcon.setVisibility(View.GONE);
        this.lastWeekIcon.setVisibility(View.GONE);
        this.thisWeekIcon.setVisibility(View.GONE);
        this.customIcon.setVisibility(View.VISIBLE);
        // The filter is set before the picker opens, so the choice is already on the fragment by
        // the time a date is picked.
        this.fragment.selectedFilter = 9;
        this.fragment.showDatePicker(0);
    }
}
