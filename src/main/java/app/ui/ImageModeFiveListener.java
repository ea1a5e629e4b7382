package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The Custom range row of the pending samples filter dialog: marks it and opens the two date
 * pickers; picking the end date stores filter 9 and loads the range.
 */
public class ImageModeFiveListener implements View.OnClickListener {
    public final PendingAccessionFragment owner;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;

    public ImageModeFiveListener(PendingAccessionFragment owner, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6) {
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
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.VISIBLE);
        icon6.setVisibility(View.GONE);
        owner.showDatePicker(0);
    }
}
