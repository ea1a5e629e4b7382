/*
 * Makes the This week tick the only visible one of its four images, sets list.datePreset to 3, and
 * asks the list screen to apply that preset.
 */
package app.core.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * Range dialog row "This week": marks it and reloads the list for that range (code 3).
 */
public class PrefThisWeekClickListener implements View.OnClickListener {
    public UnassignedHCList list;
    public ImageView today;
    public ImageView yesterday;
    public ImageView thisWeek;
    public ImageView lastWeek;

    public PrefThisWeekClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this.list = list;
        this.today = today;
        this.yesterday = yesterday;
        this.thisWeek = thisWeek;
        this.lastWeek = lastWeek;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        thisWeek.setVisibility(View.VISIBLE);
        lastWeek.setVisibility(View.GONE);
        // datePreset is written before applyDatePreset is called, so the reload uses the new code.
        list.datePreset = 3;
        // Dismisses the dialog before the reload starts, so the dialog is already gone when the
        // list is applied.
        list.prefDialog.dismiss();
        list.applyDatePreset();
    }
}
