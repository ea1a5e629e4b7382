package app.core.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * Range dialog row "Last week": marks it and reloads the list for that range (code 4).
 */
public class PrefLastWeekClickListener implements View.OnClickListener {
    public UnassignedHCList list;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    public PrefLastWeekClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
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
        lastWeek.setVisibility(View.VISIBLE);
        custom.setVisibility(View.GONE);
        list.datePreset = 4;
        list.prefDialog.dismiss();
        list.applyDatePreset();
    }
}
