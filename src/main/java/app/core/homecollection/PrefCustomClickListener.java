/*
 * Handles the Custom row of the range dialog. It leaves only that row's tick image visible,
 * dismisses prefDialog and hands over to the list screen's showDatePicker.
 */
package app.core.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * Range dialog row "Custom": marks it and opens the start and end date pickers; the end date reloads.
 */
public class PrefCustomClickListener implements View.OnClickListener {
    /**
     * One tick image per row of the range dialog; after a click only the custom tick is visible.
     */
    public UnassignedHCList list;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    public PrefCustomClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.list = list;
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.VISIBLE);
        list.prefDialog.dismiss();
        // The dialog is dismissed before the picker is shown, so the picker doesn't open on top of
        // it.
        list.showDatePicker(0);
    }
}
