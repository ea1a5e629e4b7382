/*
 * Handles the Custom row of the range dialog. It switches the row marks so that only Custom is
 * marked, closes the dialog held in rejectDialog, and hands over to the fragment's showDatePicker.
 * The five ImageViews are the row marks, passed in by whoever builds the dialog.
 */
package app.homecollection;

import android.view.View;
import android.widget.ImageView;

/**
 * Range dialog row "Custom": marks it and opens the start and end date pickers; the end date reloads.
 */
public class CustomFilterClickListener implements View.OnClickListener {
    public HomeCollectionFragment2 fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    public CustomFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.fragment = fragment;
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    @Override
    public void onClick(View view) {
        // Hiding the other four marks and showing custom leaves exactly one row marked.
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.VISIBLE);
        // The range dialog closes before the date picker opens, and showDatePicker receives 0.
        fragment.rejectDialog.dismiss();
        fragment.showDatePicker(0);
    }
}
