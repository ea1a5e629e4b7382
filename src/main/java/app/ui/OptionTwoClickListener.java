/*
 * Handles the second option of the pending-accession preference dialog: only the second of the
 * five icons stays visible and filterType becomes 2. The date filter is re-applied, the choice is
 * saved through the database helper, refreshMode is reset to 0 and the dialog is closed.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class OptionTwoClickListener implements View.OnClickListener {

    public final PendingAccessionFragment pendingAccessionFragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public OptionTwoClickListener(PendingAccessionFragment pendingAccessionFragment,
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

        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        pendingAccessionFragment.filterType = 2;
        // Here the filter is applied before the preference is saved, the reverse of the first
        // option's order.
        pendingAccessionFragment.applyDateFilter();
        pendingAccessionFragment.dbHelper.setPendingAccessionPref(2);
        pendingAccessionFragment.refreshMode = 0;
        pendingAccessionFragment.preferenceDialog.dismiss();

    }

}
