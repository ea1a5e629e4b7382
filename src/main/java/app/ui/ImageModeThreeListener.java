/*
 * Handles a tap on one filter row of the pending samples dialog. It shows only the third icon and
 * sets both the fragment's filterType and the database preference to 3. It then calls
 * applyDateFilter, sets refreshMode to 0 and dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The This week row of the pending samples filter dialog: marks it, stores and loads filter 3 and
 * closes the dialog.
 */
public class ImageModeThreeListener implements View.OnClickListener {
    public final PendingAccessionFragment owner;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;

    public ImageModeThreeListener(PendingAccessionFragment owner, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6) {
        this.owner = owner;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
    }

    @Override
    public void onClick(View v) {
        // Of the six icons only icon3, this row's own mark, stays visible.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        // The in-memory filter and the stored preference are both set to 3 before applyDateFilter
        // runs.
        owner.filterType = 3;
        owner.dbHelper.setPendingAccessionPref(3);
        owner.applyDateFilter();
        owner.refreshMode = 0;
        owner.preferenceDialog.dismiss();
    }
}
