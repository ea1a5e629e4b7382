/*
 * Handles the first option of the pending-accession preference dialog. It shows only the first of
 * the five icons and sets the fragment's filterType to 1. It saves that choice through the
 * fragment's database helper, re-applies the date filter, resets refreshMode to 0 and closes the
 * dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class OptionOneClickListener implements View.OnClickListener {

    public final PendingAccessionFragment pendingAccessionFragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public OptionOneClickListener(PendingAccessionFragment pendingAccessionFragment,
                                  ImageView icon1, ImageView icon2,
                                  ImageView icon3, ImageView icon4, ImageView icon5){
        this.pendingAccessionFragment = pendingAccessionFragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View v) {

        icon1.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        pendingAccessionFragment.filterType = 1;
        // The preference is saved before applyDateFilter is called, so the stored value already
        // matches filterType at that point.
        pendingAccessionFragment.dbHelper.setPendingAccessionPref(1);
        pendingAccessionFragment.applyDateFilter();
        pendingAccessionFragment.refreshMode = 0;
        pendingAccessionFragment.preferenceDialog.dismiss();

    }

}
