/*
 * Handles one choice in the bill list filter dialog: it shows only the fifth of five tick icons,
 * opens the fragment's date picker with argument 0, and closes the fragment's dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class BillListTabsClickListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public BillListTabsClickListener(ConfirmedAppointmentsFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        // The other four are hidden first, so exactly one of the five icons is visible afterwards.
        icon5.setVisibility(View.VISIBLE);
        fragment.showDatePicker(0);
        // The dialog is dismissed after showDatePicker has been called, so the picker is requested
        // while the dialog is still open.
        fragment.dialog.dismiss();
    }
}
