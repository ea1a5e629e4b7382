package app.homecollection;

import android.view.View;
import android.widget.ImageView;

/**
 * Range dialog row "Today": marks it and reloads the list for that range (code 1).
 */
public class TodayFilterClickListener implements View.OnClickListener {
    public HomeCollectionFragment2 fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    public TodayFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.fragment = fragment;
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.VISIBLE);
        yesterday.setVisibility(View.GONE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.GONE);
        fragment.filterType = 1;
        fragment.rejectDialog.dismiss();
        fragment.applyPresetFilter();
    }
}
