/*
 * Toggles a day's child layout between VISIBLE and GONE on each click and swaps the arrow icon to
 * match. The layout's current visibility is the only state it uses.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitia.R;

/**
 * Opens or closes the rows under a day of a centre's finance list. The arrow shows expand-more
 * while closed and expand-less while open.
 */
public class BillExpandListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment fragment;
    public final LinearLayout layout;
    public final ImageView icon;

    public BillExpandListener(FinanceMultiCentreFragment fragment, LinearLayout layout, ImageView icon) {
        this.fragment = fragment;
        this.layout = layout;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, counts as closed, so the click opens
        // the rows.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
