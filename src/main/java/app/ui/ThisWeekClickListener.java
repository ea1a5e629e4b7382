/*
 * Handles a click in the accession filter dialog. It shows only icon3, sets owner.filterType to 3
 * and stores 3 through dbHelper. It then calls loadDefaultDateRange, resets refreshState to 0 and
 * closes prefDialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The This week row of the accessed samples filter dialog: marks it, stores and loads filter 3 and
 * closes the dialog.
 */
public class ThisWeekClickListener implements View.OnClickListener {
    public final AccessionFragment owner;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;

    public ThisWeekClickListener(AccessionFragment owner, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4) {
        this.owner = owner;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
    }

    @Override
    public void onClick(View v) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        owner.filterType = 3;
        // Stores the literal 3 rather than reading filterType back; both must be kept in step if
        // the value changes.
        owner.dbHelper.setAccessedAccessionPref(3);
        // Called after filterType has been set.
        owner.loadDefaultDateRange();
        owner.refreshState = 0;
        owner.prefDialog.dismiss();
    }
}
